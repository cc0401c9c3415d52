package a.a.a.b;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored values. A call with a null context uses the store that the last call opened.
 */
public class e {

    private static final String NAME = "mobtune_sdk";
    private static volatile SharedPreferences prefs;

    private static SharedPreferences p(Context context) {
        if (context != null) {
            prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void a(Context context, String key, String value) {
        p(context).edit().putString(key, value).apply();
    }

    public static void a(Context context, String key, boolean value) {
        p(context).edit().putBoolean(key, value).apply();
    }

    public static void a(Context context, String key, int value) {
        p(context).edit().putInt(key, value).apply();
    }

    /**
     * The value as text, whatever form it was stored in; "" when absent.
     */
    public static String c(Context context, String key) {
        Object value = p(context).getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean a(Context context, String key) {
        return p(context).getBoolean(key, false);
    }

    public static int b(Context context, String key) {
        return p(context).getInt(key, 0);
    }
}
