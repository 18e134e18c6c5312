// Stand-in for the ShPref library (net.alexandroid.shpref), which is not served here:
// static access to one SharedPreferences file, with the members this app calls.
package net.alexandroid.shpref;

import android.content.Context;
import android.content.SharedPreferences;

public final class ShPref {
    private static SharedPreferences prefs;

    private ShPref() {
    }

    public static void init(Context context, int mode) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_shpref", mode);
    }

    /** Stores a Boolean, an Integer or a String (other values as their text); null removes the key. */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static String getString(String key) {
        return prefs.getString(key, null);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static void clear() {
        prefs.edit().clear().apply();
    }
}
