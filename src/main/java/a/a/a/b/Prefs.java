package a.a.a.b;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored values. A call with a null context uses the store that the last call opened.
 */
public class Prefs {

    private static final String NAME = "mobtune_sdk";
    private static volatile SharedPreferences prefs;

    private static SharedPreferences open(Context context) {
        if (context != null) {
            prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void put(Context context, String key, String value) {
        open(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        open(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        open(context).edit().putInt(key, value).apply();
    }

    /**
     * The value as text, whatever form it was stored in; "" when absent.
     */
    public static String getString(Context context, String key) {
        Object value = open(context).getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean getBoolean(Context context, String key) {
        return open(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        return open(context).getInt(key, 0);
    }
}
