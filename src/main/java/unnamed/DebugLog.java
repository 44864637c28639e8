package unnamed;

import android.util.Log;

/**
 * The app's own log. Errors are always written; the other levels only while logging is enabled,
 * which the game can switch through HostBridge.
 */
public class DebugLog {

    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void trace(String tag, String msg) {
        if (enabled) Log.v(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void logMessage(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
