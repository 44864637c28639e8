/*
 * Tracks the app's version code across launches in a key-value store, keeping the first version
 * seen, the version from the latest check and the one before it. checkVersionChange reads the
 * installed version code and writes the first-seen value if none is stored. It then compares that
 * code with the stored latest and shifts the values when they differ.
 */
package unnamed;

import android.content.Context;

import com.sunflower.im.utils.UtilStrings;

public class VersionTracker {
    static final String versionLogTag = UtilStrings.decode("");
    private static final String versionCodeKey = UtilStrings.decode("");
    private static final String lastVersionKey = UtilStrings.decode("");
    private static final String previousVersionKey = UtilStrings.decode("");

    /**
     * Returns the version tag string.
     *
     * @return the version tag string
     */
    public static String getVersionTag() {
        // Starts from one decoded string and replaces it inside try; if the second decode throws
        // anything, the first string is returned.
        String tag = UtilStrings.decode("");
        try {
            tag = UtilStrings.decode("");
        } catch (Throwable mo) {

        }

        return tag;
    }

    /**
     * Check for version changes, and store the last version and current version in the key-value store.
     *
     * @param context context
     */
    public static void checkVersionChange(Context context) {
        KeyValueStore keyValueStore = KeyValueStores.get(context);
        int versionCode = PackageUtil.getVersionCode(context, context.getPackageName());
        // A stored 0 counts as unset, so the first version seen is written once and then kept.
        if (keyValueStore.getInt(versionCodeKey, 0) == 0) {
            keyValueStore.putInt(versionCodeKey, versionCode);
            DebugLog.log(versionLogTag, UtilStrings.decode("") + versionCode);
        }
        // Holds the version saved by the previous check, or 0 on the first run, not the installed
        // one.
        int currentVersionCode = keyValueStore.getInt(previousVersionKey, 0);
        if (currentVersionCode == versionCode) {
            DebugLog.log(versionLogTag, UtilStrings.decode(""));
        } else {
            // On a change, the old value moves to lastVersionKey before the new one is saved.
            // Example: stored 5 and installed 6 gives last 5 and latest 6; a first run at 5 gives
            // last 0 and latest 5.
            keyValueStore.putInt(lastVersionKey, currentVersionCode);
            keyValueStore.putInt(previousVersionKey, versionCode);
            DebugLog.log(versionLogTag, UtilStrings.decode("") + currentVersionCode + UtilStrings.decode("") + versionCode);
        }
    }
}
