/*
 * Keeps the rows of the setting table, keyed by setting_key, in static fields, and reads and
 * writes them through the content provider at BatteryBoosterProvider.settingUri. Every getter and
 * setter first runs the lazy loader init. init queries all rows, copies the value, para1 and para2
 * columns of the five known keys into the fields, and on its first success registers a
 * ContentObserver. A change reported on that URI makes the observer clear sIsInited, so the next
 * getter or setter reloads everything. Each setter updates one column of one row and changes the
 * cached field only when the provider reports at least one updated row. The class also holds the
 * SQL text for creating, seeding, altering and pruning the table.
 */
package com.bradetro.battery.entity.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.bradetro.battery.engine.provider.BatteryBoosterProvider;
import com.bradetro.battery.entity.DataTypes;

/**
 * All members are static, so the class works as a namespace and a cache shared by the whole
 * process; an instance matters only for finalize.
 */
public class SettingTable {
    /**
     * Index into COLUMN_NAMES of the column that identifies a row, here setting_key.
     */
    public static final int UNIQUE_KEY_INDEX = 0;
    public static final String TABLE_NAME = "setting";
    /**
     * Column order matches SQL_CREATE_TABLE, and entries 0 to 3 back the SETTING_* column names
     * below.
     */
    public static final String[] COLUMN_NAMES =
    {
        "setting_key",
        "setting_value",
        "para1_value",
        "para2_value"
    };
    /**
     * Parallel to COLUMN_NAMES by index: the key and para1 are text, while the value and para2 are
     * integers.
     */
    public static final DataTypes.Type2[] DATA_TYPES =
    {
            DataTypes.Type2.TYPE_STRING,
            DataTypes.Type2.TYPE_INTEGER,
            DataTypes.Type2.TYPE_STRING,
            DataTypes.Type2.TYPE_INTEGER
    };

    // setting key: show notification
    public static final String SHOW_NOTIFICATION = "show_notification";
    
    // setting key: power low tip
    public static final String POWER_LOW_TIP = "power_low_tip";

    // setting key: auto update
    public static final String AUTO_UPDATE = "auto_update";
    
    // setting key: charge done sound
    public static final String CHARGE_DONE_SOUND = "charge_done_sound";
    
    // setting key: power full tip
    public static final String POWER_FULL_TIP = "power_full_tip";
    
    public static final String DEFAULT_SILENT="silent";
    
    // setting key: temperature mark
    public static final String TEMPERATURE_MARK = "temperature_mark";
    
    // setting.db column names
    public static final String SETTING_KEY = COLUMN_NAMES[0];
    public static final String SETTING_VALUE = COLUMN_NAMES[1];
    public static final String SETTING_PARA1 = COLUMN_NAMES[2];
    public static final String SETTING_PARA2 = COLUMN_NAMES[3];

    /**
     * Key of a row that DELETE_SETTING_TABLE_AUTO_RUN_7_TO_8 removes; init skips rows with this
     * key.
     */
    public static final String AUTO_RUN = "auto_run";

    // setting.db create table sql
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS \"" + TABLE_NAME + "\"(" +
        " " + SETTING_KEY   + " TEXT" + //
        " , " + SETTING_VALUE + " INTEGER" + //
        " , " + SETTING_PARA1 + " TEXT" + //
        " , " + SETTING_PARA2 + " INTEGER" + //
        " )";
    /**
     * Lists two values with no column names, so SQLite accepts it only while the table has exactly
     * two columns; it adds temperature_mark with value 1.
     */
    public static final String SQL_INSERT_TEMPERATURE_MARK_VALUE_3_TO_4 = "INSERT INTO " + TABLE_NAME + " values('" + TEMPERATURE_MARK + "', 1)";

    /**
     * Removes every row whose key equals auto_run; the key is spliced in as a quoted SQL literal.
     */
    public static final String DELETE_SETTING_TABLE_AUTO_RUN_7_TO_8 = "DELETE FROM " + TABLE_NAME + " where " + SETTING_KEY + " = '" + AUTO_RUN + "'";
    /**
     * Adds para1_value as TEXT; rows already present get NULL in it.
     */
    public static final String ALTER_SETTING_TABLE_PARA1_VALUE_5_TO_6 = "ALTER TABLE " + TABLE_NAME + " ADD " + SETTING_PARA1 + " TEXT";
    /**
     * Adds para2_value with default 0, so rows already present read 0 in that column.
     */
    public static final String ALTER_SETTING_TABLE_PARA2_VALUE_5_TO_6 = "ALTER TABLE " + TABLE_NAME + " ADD " + SETTING_PARA2 + " int default 0";

    /**
     * Seed row: the four values follow the column order of SQL_CREATE_TABLE, so the key starts
     * with value 1 (ON), an empty para1 and para2 of 1; the four inserts below do the same for
     * their keys.
     */
    public static final String SQL_INSERT_SHOW_NOTIFICATION_VALUE = "INSERT INTO " + TABLE_NAME + " values('" + SHOW_NOTIFICATION + "',1, '',1)";
    public static final String SQL_INSERT_POWER_LOW_TIP_VALUE = "INSERT INTO " + TABLE_NAME + " values('" + POWER_LOW_TIP + "',1, '',1)";
    public static final String SQL_INSERT_AUTO_UPDATE_VALUE = "INSERT INTO " + TABLE_NAME + " values('" + AUTO_UPDATE + "',1, '',1)";    
    public static final String SQL_INSERT_POWER_FULL_TIP_VALUE = "INSERT INTO " + TABLE_NAME + " values('" + POWER_FULL_TIP + "',1, '',1)";
    public static final String SQL_INSERT_TEMPERATURE_MARK_VALUE = "INSERT INTO " + TABLE_NAME + " values('" + TEMPERATURE_MARK + "',1, '',1)";
    
    /**
     * Names for 1 and 0 as stored in setting_value; every seed row starts at ON.
     */
    public static final int ON = 1;
    public static final int OFF = 0;
    // private variable
    private static int     sShowNotificationState;
    /**
     * Each cached field, like the one above, maps to one column of one key's row: *State and
     * sTemperatureMark hold setting_value, *Param1 holds para1_value, *Param2 holds para2_value.
     * All stay at Java defaults (0 or null) until init reads a row for that key.
     */
    private static String  sShowNotificationParam1;
    private static int     sShowNotificationParam2;
    private static int     sPowerLowTipState;
    private static String  sPowerLowTipParam1;
    private static int     sPowerLowTipParam2;
    private static int     sAutoUpdateState;
    private static String  sAutoUpdateParam1;
    private static int     sAutoUpdateParam2;
    private static int     sPowerFullTipState;
    private static String  sPowerFullParam1;
    private static int     sPowerFullParam2;
    private static int     sTemperatureMark;
    private static String  sTemperatureMarkParam1;
    private static int     sTemperatureMarkParam2;
    /**
     * True only after a load has read rows and the observer is registered; the observer clears it
     * so the next access reloads.
     */
    private static boolean sIsInited = false;
    /**
     * Set once the observer is registered and never cleared, so reloads triggered by the observer
     * do not register a second observer.
     */
    private static boolean sIsRegistered = false;
    // public method
    
    public static int getShowNotificationState(Context resolverContext)
    {
        // Lazy load: init runs whenever sIsInited is false. After a failed load (no cursor, no
        // rows, an exception, or no observer), every call queries the provider again and returns
        // whatever the field last held, 0 if nothing was ever loaded.
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        return sShowNotificationState;
    }
    
    public static String getShowNotificationParam1(Context resolverContext)
    {
        // Same lazy load; returns null when no show_notification row has been read or the row's
        // para1_value is NULL.
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        return sShowNotificationParam1;
    }
    
    public static int getShowNotificationParam2(Context resolverContext)
    {
        // Returns para2_value of the show_notification row as last cached; a seeded row holds 1
        // here.
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        return sShowNotificationParam2;
    }
    
    public static int getPowerLowTipState(Context resolverContext)
    {
        // Returns setting_value of the power_low_tip row from the cache, refreshed only by a
        // reload after the observer fires or by the matching setter.
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        return sPowerLowTipState;
    }

    public static String getPowerLowTipParam1(Context resolverContext)
    {
        // Same lazy-load pattern; the string comes straight from para1_value of the power_low_tip
        // row.
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        return sPowerLowTipParam1;
    }

    public static int getPowerLowTipParam2(Context resolverContext)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        return sPowerLowTipParam2;
    }
    
    public static int getAutoUpdateState(Context resolverContext)
    {
        // Returns the cached setting_value for auto_update; with the seed row present this is 1
        // until a setter or provider change alters it.
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        return sAutoUpdateState;
    }
    
    public static String getAutoUpdateParam1(Context resolverContext)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        return sAutoUpdateParam1;
    }
    
    public static int getAutoUpdateParam2(Context resolverContext)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        return sAutoUpdateParam2;
    }
    
    public static int getPowerFullTipState(Context resolverContext)
    {
        // Cached setting_value of the power_full_tip row; its para fields use the sPowerFull*
        // names.
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        return sPowerFullTipState;
    }
    
    public static String getPowerFullTipParam1(Context resolverContext)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        return sPowerFullParam1;
    }
    
    public static int getPowerFullTipParam2(Context resolverContext)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        return sPowerFullParam2;
    }
    
    public static int getTemperatureMark(Context resolverContext)
    {
        // Cached setting_value of the temperature_mark row, 1 for a seeded row.
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        return sTemperatureMark;
    }
    
    public static String getTemperatureMarkParam1(Context resolverContext)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        return sTemperatureMarkParam1;
    }
    
    public static int getTemperatureMarkParam2(Context resolverContext)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        return sTemperatureMarkParam2;
    }
    
    public static boolean setShowNotificationState(Context resolverContext, int state)
    {
        // Loads the cache and, on the first success, registers the observer before writing, so
        // later changes reported on the URI still reset the cache.
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        ContentValues values = new ContentValues();
        // Only setting_value is written; the key, para1 and para2 of the row keep their values.
        values.put(SETTING_VALUE, state);
        // Example: setShowNotificationState(ctx, OFF) sends setting_value = 0 for rows where
        // setting_key = 'show_notification', and rows receives the count the provider reports.
        int rows = resolverContext.getContentResolver().update(BatteryBoosterProvider.settingUri, // 传入Uri地址
                                                      values, // 要修改的数据
                                                      SETTING_KEY + "= '" + SHOW_NOTIFICATION + "'", // 修改数据匹配条件
                                                      null); // 匹配条件的值
        // Zero rows means no row carries this key, because update never inserts. The cache is left
        // alone and false is returned.
        if (0 >= rows)
        {
            return false;
        }
        else
        {
            // The cache is written directly as well, so getters see the new value without waiting
            // for an observer-driven reload.
            sShowNotificationState = state;
            return true;
        }
    }

    public static boolean setShowNotificationParam1(Context resolverContext, String str_path)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        ContentValues values = new ContentValues();
        // Writes only para1_value of the show_notification row; str_path is stored as given.
        values.put(SETTING_PARA1, str_path);
        int rows = resolverContext.getContentResolver().update(BatteryBoosterProvider.settingUri, // 传入Uri地址
                                                      values, // 要修改的数据
                                                      SETTING_KEY + "= '" + SHOW_NOTIFICATION + "'", // 修改数据匹配条件
                                                      null); // 匹配条件的值
        if (0 >= rows)
        {
            return false;
        }
        else
        {
            sShowNotificationParam1 = str_path;
            return true;
        }
    }
    
    public static boolean setShowNotificationParam2(Context resolverContext, int state)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        ContentValues values = new ContentValues();
        // Writes only para2_value of the show_notification row and caches it on success.
        values.put(SETTING_PARA2, state);
        int rows = resolverContext.getContentResolver().update(BatteryBoosterProvider.settingUri, // 传入Uri地址
                                                      values, // 要修改的数据
                                                      SETTING_KEY + "= '" + SHOW_NOTIFICATION + "'", // 修改数据匹配条件
                                                      null); // 匹配条件的值
        if (0 >= rows)
        {
            return false;
        }
        else
        {
            sShowNotificationParam2 = state;
            return true;
        }
    }
    
    
    public static boolean setPowerLowTipState(Context resolverContext, int state)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        ContentValues values = new ContentValues();
        values.put(SETTING_VALUE, state);
        // Example: state 0 on a seeded power_low_tip row updates one row, so sPowerLowTipState
        // becomes 0 and true is returned; with no such row the call returns false and the cache
        // keeps its old value.
        int rows = resolverContext.getContentResolver().update(BatteryBoosterProvider.settingUri, // 传入Uri地址
                                                      values, // 要修改的数据
                                                      SETTING_KEY + "= '" + POWER_LOW_TIP + "'", // 修改数据匹配条件
                                                      null); // 匹配条件的值
        if (0 >= rows)
        {
            return false;
        }
        else
        {
            sPowerLowTipState = state;
            return true;
        }
    }
    
    public static boolean setPowerLowTipParam1(Context resolverContext, String str_path)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        ContentValues values = new ContentValues();
        values.put(SETTING_PARA1, str_path);
        // Same match on the power_low_tip key, but the para1_value column is set.
        int rows = resolverContext.getContentResolver().update(BatteryBoosterProvider.settingUri, // 传入Uri地址
                                                      values, // 要修改的数据
                                                      SETTING_KEY + "= '" + POWER_LOW_TIP + "'", // 修改数据匹配条件
                                                      null); // 匹配条件的值
        if (0 >= rows)
        {
            return false;
        }
        else
        {
            sPowerLowTipParam1 = str_path;
            return true;
        }
    }
    
    public static boolean setPowerLowTipParam2(Context resolverContext, int state)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        ContentValues values = new ContentValues();
        values.put(SETTING_PARA2, state);
        int rows = resolverContext.getContentResolver().update(BatteryBoosterProvider.settingUri, // 传入Uri地址
                                                      values, // 要修改的数据
                                                      SETTING_KEY + "= '" + POWER_LOW_TIP + "'", // 修改数据匹配条件
                                                      null); // 匹配条件的值
        if (0 >= rows)
        {
            return false;
        }
        else
        {
            sPowerLowTipParam2 = state;
            return true;
        }
    }
    
    public static boolean setAutoUpdateState(Context resolverContext, int state)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        ContentValues values = new ContentValues();
        values.put(SETTING_VALUE, state);
        // Matches the auto_update row; as with the other setters, a failed update leaves the
        // cached state unchanged.
        int rows = resolverContext.getContentResolver().update(BatteryBoosterProvider.settingUri, // 传入Uri地址
                                                      values, // 要修改的数据
                                                      SETTING_KEY + "= '" + AUTO_UPDATE + "'", // 修改数据匹配条件
                                                      null); // 匹配条件的值
        if (0 >= rows)
        {
            return false;
        }
        else
        {
            sAutoUpdateState = state;
            return true;
        }
    }
    
    public static boolean setAutoUpdateParam1(Context resolverContext, String str_path)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        ContentValues values = new ContentValues();
        values.put(SETTING_PARA1, str_path);
        int rows = resolverContext.getContentResolver().update(BatteryBoosterProvider.settingUri, // 传入Uri地址
                                                      values, // 要修改的数据
                                                      SETTING_KEY + "= '" + AUTO_UPDATE + "'", // 修改数据匹配条件
                                                      null); // 匹配条件的值
        if (0 >= rows)
        {
            return false;
        }
        else
        {
            sAutoUpdateParam1 = str_path;
            return true;
        }
    }
    
    
    public static boolean setAutoUpdateParam2(Context resolverContext, int state)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        ContentValues values = new ContentValues();
        values.put(SETTING_PARA2, state);
        int rows = resolverContext.getContentResolver().update(BatteryBoosterProvider.settingUri, // 传入Uri地址
                                                      values, // 要修改的数据
                                                      SETTING_KEY + "= '" + AUTO_UPDATE + "'", // 修改数据匹配条件
                                                      null); // 匹配条件的值
        if (0 >= rows)
        {
            return false;
        }
        else
        {
            sAutoUpdateParam2 = state;
            return true;
        }
    }
    
    
    public static boolean setPowerFullTipState(Context resolverContext, int state)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        ContentValues values = new ContentValues();
        values.put(SETTING_VALUE, state);
        // Matches the power_full_tip row; on success the new state lands in sPowerFullTipState.
        int rows = resolverContext.getContentResolver().update(BatteryBoosterProvider.settingUri, // 传入Uri地址
                                                      values, // 要修改的数据
                                                      SETTING_KEY + "= '" + POWER_FULL_TIP + "'", // 修改数据匹配条件
                                                      null); // 匹配条件的值
        if (0 >= rows)
        {
            return false;
        }
        else
        {
            sPowerFullTipState = state;
            return true;
        }
    }
    
    public static boolean setPowerFullTipParam1(Context resolverContext, String str_path)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        ContentValues values = new ContentValues();
        values.put(SETTING_PARA1, str_path);
        int rows = resolverContext.getContentResolver().update(BatteryBoosterProvider.settingUri, // 传入Uri地址
                                                      values, // 要修改的数据
                                                      SETTING_KEY + "= '" + POWER_FULL_TIP + "'", // 修改数据匹配条件
                                                      null); // 匹配条件的值
        if (0 >= rows)
        {
            return false;
        }
        else
        {
            sPowerFullParam1 = str_path;
            return true;
        }
    }
    
    public static boolean setPowerFullTipParam2(Context resolverContext, int state)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        
        ContentValues values = new ContentValues();
        values.put(SETTING_PARA2, state);
        int rows = resolverContext.getContentResolver().update(BatteryBoosterProvider.settingUri, // 传入Uri地址
                                                      values, // 要修改的数据
                                                      SETTING_KEY + "= '" + POWER_FULL_TIP + "'", // 修改数据匹配条件
                                                      null); // 匹配条件的值
        if (0 >= rows)
        {
            return false;
        }
        else
        {
            sPowerFullParam2 = state;
            return true;
        }
    }
    
    public static boolean setTemperatureMark(Context resolverContext, int state)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        ContentValues values = new ContentValues();
        values.put(SETTING_VALUE, state);
        // Matches the temperature_mark row and, on success, replaces sTemperatureMark.
        int rows = resolverContext.getContentResolver().update(BatteryBoosterProvider.settingUri, // 传入Uri地址
                                                      values, // 要修改的数据
                                                      SETTING_KEY + "= '" + TEMPERATURE_MARK + "'", // 修改数据匹配条件
                                                      null); // 匹配条件的值
        if (0 >= rows)
        {
            return false;
        }
        else
        {
            sTemperatureMark = state;
            return true;
        }
    }
    
    
    public static boolean setTemperatureMarkParam1(Context resolverContext, String str_path)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        ContentValues values = new ContentValues();
        values.put(SETTING_PARA1, str_path);
        int rows = resolverContext.getContentResolver().update(BatteryBoosterProvider.settingUri, // 传入Uri地址
                                                      values, // 要修改的数据
                                                      SETTING_KEY + "= '" + TEMPERATURE_MARK + "'", // 修改数据匹配条件
                                                      null); // 匹配条件的值
        if (0 >= rows)
        {
            return false;
        }
        else
        {
            sTemperatureMarkParam1 = str_path;
            return true;
        }
    }
    
    
    public static boolean setTemperatureMarkParam2(Context resolverContext, int state)
    {
        if(!sIsInited)
        {
            if(init(resolverContext))
            {
                sIsInited = true;
            }
        }
        ContentValues values = new ContentValues();
        values.put(SETTING_PARA2, state);
        // Last setter: para2_value of temperature_mark, cached in sTemperatureMarkParam2 when at
        // least one row changes.
        int rows = resolverContext.getContentResolver().update(BatteryBoosterProvider.settingUri, // 传入Uri地址
                                                      values, // 要修改的数据
                                                      SETTING_KEY + "= '" + TEMPERATURE_MARK + "'", // 修改数据匹配条件
                                                      null); // 匹配条件的值
        if (0 >= rows)
        {
            return false;
        }
        else
        {
            sTemperatureMarkParam2 = state;
            return true;
        }
    }
    
    
    // private method
    private static boolean init(Context resolver_context)
    {
        // Returns true only when rows were read and the observer is registered; the callers then
        // set sIsInited. A null projection, selection and sort order read every column of every
        // row.
        Cursor cursor = null;
        try
        {
            cursor = resolver_context.getContentResolver().query(BatteryBoosterProvider.settingUri,
                    null,
                    null,
                    null,
                    null);
            if (null == cursor)
            {
                return false;
            }

            // An empty table counts as failure, so no observer is registered and sIsInited stays
            // false until a row exists.
            if (0 == cursor.getCount())
            {
                return false;
            }

            cursor.moveToFirst();
            do
            {
                // A row with a NULL key makes the equals check below throw, and the catch turns
                // that into a false return.
                String str_key = cursor.getString(cursor.getColumnIndex("setting_key"));
                int value = cursor.getColumnIndex("setting_value");
                int path1 = cursor.getColumnIndex("para1_value");
                int path2 = cursor.getColumnIndex("para2_value");

                // Keys other than the five known ones, such as auto_run, are skipped. If a key
                // appears twice, the later row's values win.
                if (str_key.equals(SHOW_NOTIFICATION))
                {
                    sShowNotificationState = cursor.getInt(value);
                    sShowNotificationParam1 = cursor.getString(path1);
                    sShowNotificationParam2 = cursor.getInt(path2);
                }
                else if (str_key.equals(POWER_LOW_TIP))
                {
                    sPowerLowTipState = cursor.getInt(value);
                    sPowerLowTipParam1 = cursor.getString(path1);
                    sPowerLowTipParam2 = cursor.getInt(path2);
                }
                else if (str_key.equals(AUTO_UPDATE))
                {
                    sAutoUpdateState = cursor.getInt(value);
                    sAutoUpdateParam1 = cursor.getString(path1);
                    sAutoUpdateParam2 = cursor.getInt(path2);
                }
                else if (str_key.equals(POWER_FULL_TIP))
                {
                    sPowerFullTipState = cursor.getInt(value);
                    sPowerFullParam1 = cursor.getString(path1);
                    sPowerFullParam2 = cursor.getInt(path2);
                }
                else if (str_key.equals(TEMPERATURE_MARK))
                {
                    sTemperatureMark = cursor.getInt(value);
                    sTemperatureMarkParam1 = cursor.getString(path1);
                    sTemperatureMarkParam2 = cursor.getInt(path2);
                }

            }
            while (cursor.moveToNext());
        }
        catch (Exception e)
        {
            // Fields already copied before the exception keep their new values; only the return
            // value reports the failed load.
            return false;
        }
        finally
        {
            // The finally block runs on every exit, including the early returns above, so the
            // cursor is closed on all paths.
            if (null != cursor)
            {
                cursor.close();
            }
        }

        // Registration happens after the rows are read, and at most once. If it fails, the load
        // reports false even though the fields were filled, so the next access retries both steps.
        if(!sIsRegistered)
        {
            if(!registerContentResolver(resolver_context))
            {
                return false;
            }
            else
            {
                sIsRegistered = true;
            }
        }
        return true;
    }

    /**
     * Turns any change notification on settingUri into a cache reset; because registration passes
     * true, changes on URIs below it count too. The observer does not reload the data itself.
     */
    private static class SettingTableObserver extends ContentObserver
    {
        public SettingTableObserver(Handler handler)
        {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange)
        {
            // Only marks the cache stale; the next getter or setter runs init, which skips
            // registration because sIsRegistered stays true.
            sIsInited = false;
        }
    }

    /**
     * Runs when an instance of SettingTable is garbage-collected and unregisters the shared static
     * observer through the context saved at registration. The early returns skip super.finalize.
     */
    @Override
    protected void finalize() throws Throwable
    {
        ContentResolver resolver = sResolverContext.getContentResolver();
        if(null == resolver)
        {
            return;
        }
        
        if(null == sObserver)
        {
            return;
        }
        
        resolver.unregisterContentObserver(sObserver);
        super.finalize();
    }

    /**
     * Saves the context statically for finalize and registers one new observer; returns false only
     * when the context yields no ContentResolver.
     */
    private static boolean registerContentResolver(Context resolver_context)
    {
        ContentResolver resolver = resolver_context.getContentResolver();
        if (null == resolver)
        {
            return false;
        }

        sResolverContext = resolver_context;
        // With a null Handler, onChange is called directly on the thread that delivers the
        // notification instead of being posted to a looper.
        sObserver = new SettingTableObserver(null);

        // Passing true makes the observer fire for descendant URIs of settingUri as well.
        resolver.registerContentObserver(BatteryBoosterProvider.settingUri, true, sObserver);
        
        return true;
    }
    
    /**
     * Set by registerContentResolver and read by finalize; both stay null until the first load
     * that reaches registration.
     */
    private static Context sResolverContext = null;
    private static SettingTableObserver sObserver = null;
}
