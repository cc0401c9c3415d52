package a.a.a.b;

import android.util.Log;

/**
 * The SDK's log. Lines are written under one tag, and only while the log is on.
 */
public class SdkLog {

    private static final String TAG = "Mobtune";
    private static volatile boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void debug(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void debug(String title, String msg) {
        if (isDebug) {
            Log.d(TAG, title + " " + msg);
        }
    }

    public static void error(String msg, Exception e) {
        if (isDebug) {
            Log.e(TAG, msg, e);
        }
    }
}
