/*
 * Reads the current Wi-Fi connection's SSID through WifiManager and returns it, blanked when it
 * contains a string from AbStrings.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sunflower.im.ab.AbStrings;

public class WifiSsidHelper {

    public static final String logTag = AbStrings.get("");

    public static String getWifiSsid(Context context) {
        // The service name comes from AbStrings, and the lookup uses the application context.
        WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext().getSystemService(AbStrings.get(""))).getConnectionInfo();
        String ssid;
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
            DebugLog.debug(logTag, AbStrings.get("") + ssid);
        } else {
            ssid = "";
        }
        // A null SSID passes through as null; missing connection info gives an empty string.
        return (ssid == null || !ssid.contains(AbStrings.get(""))) ? ssid : "";
    }
}
