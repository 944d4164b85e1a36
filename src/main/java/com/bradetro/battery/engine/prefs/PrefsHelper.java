/*
 * Wraps Android SharedPreferences behind a process-wide instance whose own prefs and editor stay
 * null. openPreferences returns a new helper bound to a named file, and all reads and writes go
 * through that helper. Reads return the given default when no file is bound. Puts only stage
 * changes on one shared editor until commit2 (synchronous, returns the result) or apply is called.
 * apply uses Editor.apply, found by reflection when present, and otherwise commits.
 */
package com.bradetro.battery.engine.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradetro.battery.activity.BlueBatteryApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PrefsHelper {

    // Invoke SharedPreferences.Editor.apply() if this method exists. If not - just commit old way.
    private static final Method applyMethod = lookupApplyMethod();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation keeps that thread-safe.
     */
    private static class SingletonHolder {
        public static final PrefsHelper INSTANCE = new PrefsHelper();
    }


    private PrefsHelper() {
    }

    public static PrefsHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    /**
     * Captured once when a helper is constructed; if the application context is not yet set at
     * that moment, every open call on this instance returns null.
     */
    private Context context = BlueBatteryApplication.getAppContext();


    public PrefsHelper openPreferences(String name) {
        return openPreferencesWithMode(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new helper on each call rather than this singleton, so callers must keep the
     * returned object. It is null when there is no context or opening throws, and callers must
     * check for that.
     */
    public PrefsHelper openPreferencesWithMode(String name, int mode) {
        if (context == null) {
            return null;
        }
        PrefsHelper helper = null;
        try {
            helper = new PrefsHelper();
            helper.prefs = context.getSharedPreferences(name, mode);
            // One editor per opened helper: every put on it accumulates until it is committed or
            // applied.
            helper.editor = helper.prefs.edit();
        } catch (Exception ignored) {
            return null;
        }
        return helper;
    }

    public void removeKey(String keyName) {
        // Uses a separate editor and commits at once, so it neither flushes nor includes the
        // changes pending on the shared editor.
        prefs.edit().remove(keyName).commit();
    }

    public boolean getBoolean(String keyName, boolean defaultValue) {
        if (prefs != null) {
            return prefs.getBoolean(keyName, defaultValue);
        }
        return defaultValue;
    }

    public int getInt(String keyName, int defaultValue) {
        if (prefs != null) {
            return prefs.getInt(keyName, defaultValue);
        }
        return defaultValue;
    }

    public long getLong(String keyName, long defaultValue) {
        if (prefs != null) {
            return prefs.getLong(keyName, defaultValue);
        }
        return defaultValue;
    }

    public String getString(String keyName, String defaultValue) {
        if (prefs != null) {
            return prefs.getString(keyName, defaultValue);
        }
        return defaultValue;
    }


    /**
     * Without a bound editor, as on the bare singleton, the value is silently dropped.
     */
    public void putBoolean(String keyName, boolean value) {
        if (editor != null) {
            editor.putBoolean(keyName, value);
        }
    }

    public void putInt(String keyName, int value) {
        if (editor != null) {
            editor.putInt(keyName, value);
        }
    }

    public void putLong(String keyName, long value) {
        if (editor != null) {
            editor.putLong(keyName, value);
        }
    }

    /**
     * Writes the staged changes synchronously; returns false when there is no editor or when the
     * write fails.
     */
    public boolean commit2() {
        boolean ret = false;
        if (editor != null) {
            ret = editor.commit();
        }
        return ret;
    }

    public void apply() {
        if (editor != null) {
            applyEditor(editor);
        }
    }

    /**
     * Returns the shared editor, or null when none is bound.
     */
    public SharedPreferences.Editor getEditor() {
        if (editor != null) {
            return editor;
        }
        if (prefs != null) {
            prefs.edit();
        }
        return null;
    }


    private static Method lookupApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException ex) {
            return null;
        }
    }

    /**
     * Reflection errors fall through to commit, so the changes are still written, only
     * synchronously.
     */
    private static void applyEditor(SharedPreferences.Editor editor) {
        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException ignored) {
            } catch (IllegalAccessException ignored) {
            }
        }
        editor.commit();
    }

}
