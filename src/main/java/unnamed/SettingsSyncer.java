/*
 * Decides whether remote configuration needs an update by comparing four string settings against
 * copies cached in SharedPreferences. The constructor loads the cached values from the
 * AppProvider's preferences, using an empty string when one is absent. needsUpdate returns true at
 * once when a flag read from rc is off. Otherwise saveIfChanged reads one value from rc and three
 * from the provider's current remote config, and maps null or empty values to an empty string. If
 * any value differs, it replaces the fields and the stored copies and returns true; if all four
 * match, it returns false.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.sunflower.im.analytic.AnalyticStrings;

public class SettingsSyncer implements ConfigUpdateCheck {

    private AppProvider config;
    private String appId, appKey, channelId, regionCode;

    private SharedPreferences prefs;

    public SettingsSyncer(AppProvider config){

        this.prefs = config.getPreferences();
        this.config = config;

        appId = prefs.getString(AnalyticStrings.decode(""), "");
        appKey = prefs.getString(AnalyticStrings.decode(""), "");
        channelId = prefs.getString(AnalyticStrings.decode(""), "");
        regionCode = prefs.getString(AnalyticStrings.decode(""), "");
    }

    boolean saveIfChanged(RemoteConfig rc) {
        String appId_new = rc.getValues().getString(AnalyticStrings.decode(""));

        ConfigValues idManager = config.getRemoteConfig().getValues();
        String appKey_new = idManager.getString(AnalyticStrings.decode(""));
        String channelId_new = idManager.getString(AnalyticStrings.decode(""));
        String regionCode_new = idManager.getString(AnalyticStrings.decode(""));

        // Normalizing to the same empty-string default the constructor uses means a key missing
        // both remotely and locally compares equal, and equals never receives null.
        appId_new = TextUtils.isEmpty(appId_new)  ? "" : appId_new;
        appKey_new = TextUtils.isEmpty(appKey_new)  ? "" : appKey_new;
        channelId_new = TextUtils.isEmpty(channelId_new)  ? "" : channelId_new;
        regionCode_new = TextUtils.isEmpty(regionCode_new)  ? "" : regionCode_new;

        // Only a match on all four values counts as unchanged; a difference in one value rewrites
        // all four.
        if (appId.equals(appId_new) && appKey.equals(appKey_new) && channelId.equals(channelId_new) && regionCode.equals(regionCode_new)) {
            return false;
        }
        else {

            // The fields change before the write, so the next comparison sees the new values even
            // while apply is still writing to disk.
            appId = appId_new;
            appKey = appKey_new;
            channelId = channelId_new;
            regionCode = regionCode_new;

            SharedPreferences.Editor editor = prefs.edit()
            .putString(AnalyticStrings.decode(""), appId_new)
            .putString(AnalyticStrings.decode(""), appKey_new)
            .putString(AnalyticStrings.decode(""), channelId_new)
            .putString(AnalyticStrings.decode(""), regionCode_new);

            // apply() writes asynchronously on API 9 and above; commit() is the synchronous write
            // used below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            }

            else {
                editor.commit();
            }
            return true;
        }
    }

    @Override
    public boolean needsUpdate(RemoteConfig rc){

        boolean curSecure = rc.isEnabled(AnalyticStrings.decode(""));

        // When the flag is off, an update is reported without reading or touching the cached
        // values.
        if (!curSecure){
            return true;
        }

        return saveIfChanged(rc);
    }
}
