/*
 * Wraps one SharedPreferences file behind static put and get calls that choose the typed accessor
 * from the runtime type of the value or default. init must run before either call, because both
 * use the static prefs and editor it sets. Every put goes through that single shared editor and is
 * saved at once, with apply when reflection finds it and commit otherwise.
 */
package com.garteza.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

/**
 * 键值
 */

public class PrefUtil {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    /**
     * Replaced by the package name on the first init; later init calls see a non-placeholder name
     * and keep it.
     */
    private static String prefName = "SharedPref";

    public static void init(Context context) {
        if (prefName.equals("SharedPref")) {
            prefName = context.getPackageName();
        }
        prefs = context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
    }

    public static void put(String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString text, so it reads back only through a
            // String default; a null value throws here.
            editor.putString(key, value.toString());
        }

        ApplyCompat.applyOrCommit(editor);
    }

    public static Object get(String key, Object defaultValue) {
        if (defaultValue instanceof String) {
            return prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        }
        // A default of any other type, null included, matches no branch, so null is returned even
        // when the key holds a value.
        return null;
    }

    private static class ApplyCompat {
        /**
         * Resolved once, when this nested class first loads; null sends every save to commit.
         */
        private static final Method applyMethod = lookupApplyMethod();

        private static Method lookupApplyMethod() {
            Method method = null;
            try {
                method = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // OK, will use commit() instead.
            }
            return method;
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                // Shoot, fall back to commit().
            }
            editor.commit();
        }
    }
}
