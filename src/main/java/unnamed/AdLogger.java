package unnamed;

/** The log of the ad and layout helpers, written through the app's own log. */
public class AdLogger {

    public static void log(String tag, String msg) {
        DebugLog.logInfo(tag, msg);
    }
}
