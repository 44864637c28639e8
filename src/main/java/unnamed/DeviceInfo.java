/*
 * Describes the device in two forms. One is a single line of maker, model and release. The other
 * is a JSON string built from Build, the runtime, ActivityManager's memory info and the display
 * metrics.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    /** Maker, model and Android release, such as "Google Pixel 8, Android 15 (35)". */
    public static String getDeviceDescription(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }

    /** The hardware as JSON: board, processor ABIs, cores, memory and screen. */
    public static String getHardwareInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("hardware", Build.HARDWARE);
            json.put("board", Build.BOARD);
            // Comma-joined in preference order, such as "arm64-v8a,armeabi-v7a".
            json.put("abis", String.join(",", Build.SUPPORTED_ABIS));
            json.put("cores", Runtime.getRuntime().availableProcessors());
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
            // totalMem is in bytes.
            json.put("memory", memory.totalMem);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Pixels in the current orientation, so "1080x2400" becomes "2400x1080" in landscape.
            json.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
            json.put("density", metrics.density);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
