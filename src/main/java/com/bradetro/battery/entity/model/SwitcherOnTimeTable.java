/*
 * Wraps the switch_time_level table behind BatteryBoosterProvider.switchTimeLevelUri. It reads all
 * rows into maps of integer settings, counts rows, inserts a row, and deletes either every row or
 * the row with id 0. Deleting the id-0 row also renumbers the rest by subtracting one from each
 * id, so ids that ran from 0 still run from 0 afterwards. Each method makes its own
 * ContentResolver calls, and no state is kept between calls.
 */
package com.bradetro.battery.entity.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bradetro.battery.engine.provider.BatteryBoosterProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SwitcherOnTimeTable {
	
	public static final String TABLE_NAME = "switch_time_level";
	public static final String ID = "id";
	public static final String BATTERY_LEVEL = "battery_level";
	public static final String COMM_MODE = "comm_mode";
	public static final String WIFI = "wifi";
    public static final String GPRS = "gprs";
    public static final String BRIGHTNESS = "brightness";
    public static final String BLUETOOTH = "bluetooth";
    public static final String GPS = "gps";
    public static final String AUTOSYNC = "autosync";
    
    /**
     * Columns are id, then comm_mode, wifi, gprs, brightness, bluetooth, autosync, gps and
     * battery_level, all int; id has no uniqueness constraint.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS \"" + TABLE_NAME + "\"( " + SwitcherOnTimeTable.ID + " int," +
            COMM_MODE     + " int, " +
            WIFI      + " int," +
            GPRS   + "  int," +
            BRIGHTNESS      + " int ," +
            BLUETOOTH      + " int ," +
            AUTOSYNC      + " int ," +
            GPS      + " int ," +
            BATTERY_LEVEL + " int"

            + ")";

	// reads all rows of the switch time table
    public static ArrayList<Map<String, Integer>> getSwitcherOnTimeList(Context resolverContext)
    {
        // Returns null when the provider gives no cursor or no rows. On an exception it returns
        // the list built so far, possibly empty. The id column is not in the projection.
        ArrayList<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
        
        String[] column = {COMM_MODE, WIFI, GPRS, BRIGHTNESS, BLUETOOTH, AUTOSYNC, GPS, BATTERY_LEVEL};
        Cursor cursor = null;
        try
        {
            cursor = resolverContext.getContentResolver().query(BatteryBoosterProvider.switchTimeLevelUri,
                    column,
                    null,
                    null,
                    null);
            if (null == cursor || 0 == cursor.getCount())
            {

                return null;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Map<String, Integer> map = new HashMap<String, Integer>();
                int mode = cursor.getInt(cursor.getColumnIndex(COMM_MODE));
                int wifi = cursor.getInt(cursor.getColumnIndex(WIFI));
                int gprs = cursor.getInt(cursor.getColumnIndex(GPRS));
                int brightness = cursor.getInt(cursor.getColumnIndex(BRIGHTNESS));
                int bluetooth = cursor.getInt(cursor.getColumnIndex(BLUETOOTH));
                int autosync = cursor.getInt(cursor.getColumnIndex(AUTOSYNC));
                int gps = cursor.getInt(cursor.getColumnIndex(GPS));
                int level = cursor.getInt(cursor.getColumnIndex(BATTERY_LEVEL));
                
                // Map keys equal the column names except battery_level, which is stored under
                // batterylevel; callers must read that spelling.
                map.put("comm_mode", mode);
                map.put("wifi", wifi);
                map.put("gprs", gprs);
                map.put("brightness", brightness);
                map.put("bluetooth", bluetooth);
                map.put("autosync", autosync);
                map.put("gps", gps);
                map.put("batterylevel", level);
                
                list.add(map);
                // The loop ends once isAfterLast turns true after the last row.
                cursor.moveToNext();
            }
            return list;
        }
        catch (Exception e)
        {
            return list;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }
	
	/**
	 * Counts every row; a null cursor makes getCount throw, which is caught and yields 0.
	 */
	public static int getSwitcherTimeLevelListNum(Context context){
		int num=0;
		Cursor cursor=null;
		try{
			cursor = context.getContentResolver().query(BatteryBoosterProvider.switchTimeLevelUri, null, null, null, null);
			num=cursor.getCount();
			return num;
		}catch(Exception e){
			e.printStackTrace();
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }
		return 0;
	}
	
	public static int deleteFirstSwitcherTimeLevelTable(Context context){
		Cursor cursor=null;

		// Deletes the row with id 0; if none matched, returns 0 and leaves the other ids
		// untouched.
		int num=context.getContentResolver().delete(BatteryBoosterProvider.switchTimeLevelUri, ID+"=0", null);

		if(num==0){
			return 0;
		}

		try{
	
			// The query runs after the delete, so it sees only the remaining rows.
			cursor=context.getContentResolver().query(BatteryBoosterProvider.switchTimeLevelUri,null,null,null,null);
			int newid=0;
			int oldid=0;
	        ContentValues values=null;
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToFirst();
				do{
					oldid=cursor.getInt(cursor.getColumnIndex(ID));
				    // Example: remaining ids 1, 2, 3 are updated to 0, 1, 2, each update selecting
				    // the row by its old id.
				    newid=oldid-1;			    // the id is read from the table value
				    values=new ContentValues();
				    values.put(ID, newid);
	                num=context.getContentResolver().update(BatteryBoosterProvider.switchTimeLevelUri, values, ID+"="+oldid, null);
				}while(cursor.moveToNext());
			}
		}catch(Exception e){
			
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		// Returns the row count of the last id update, or the delete count when no rows remained
		// or the query failed before any update.
		return num;
	}
	
	/**
	 * Writes one row with all nine columns, storing itemid as given; the result is the provider's
	 * URI for the new row, which may be null.
	 */
	public static Uri insertSwitcherTimeLevelTable(Context context,int itemid,int commmode,int wifi,int gprs,int brightness,int bluetooth,
			int autosync,int gps,int bl){
		ContentValues values=new ContentValues();
		values.put(ID, itemid);
		values.put(COMM_MODE, commmode);
		values.put(WIFI, wifi);
		values.put(GPRS, gprs);
		values.put(BRIGHTNESS, brightness);
		values.put(BLUETOOTH, bluetooth);
		values.put(AUTOSYNC, autosync);
		values.put(GPS, gps);
		values.put(BATTERY_LEVEL, bl);
		Uri url=context.getContentResolver().insert(BatteryBoosterProvider.switchTimeLevelUri, values);
		return url;
	}
	
	public static int deleteSwitcherOnTimeTable(Context context){
		// A null selection removes every row; returns how many were deleted.
		return context.getContentResolver().delete(BatteryBoosterProvider.switchTimeLevelUri, null, null);
	}
	
}
