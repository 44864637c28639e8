/*
 * Reads the asset config.json into a shared JSONObject and serves its version and three named
 * sections. A failed read or parse is not stored: that call returns an empty object and the next
 * call tries the asset again. A missing or non-object section comes back as an empty object, never
 * null.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's settings, from the asset config.json: its "version", and three configs that are
 * looked up in turn, "primary", then "secondary", then "tertiary".
 */
public class ConfigLoader {

    private static JSONObject config;

    /**
     * synchronized, so concurrent first calls read and parse the asset only once.
     */
    public static synchronized JSONObject getConfig(Context context) {
        if (config == null) {
            try (InputStream in = context.getAssets().open("config.json")) {
                byte[] bytes = new byte[in.available()];
                int read = 0;
                // read may return fewer bytes than asked for, so it loops until the buffer sized
                // by available() is full.
                while (read < bytes.length) {
                    read += in.read(bytes, read, bytes.length - read);
                }
                config = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                return new JSONObject();
            }
        }
        return config;
    }

    public static int getConfigVersion(Context context) {
        // A missing or non-numeric "version" gives 0.
        return getConfig(context).optInt("version", 0);
    }

    public static JSONObject getPrimaryConfig(Context context) {
        return section(context, "primary");
    }

    public static JSONObject getSecondaryConfig(Context context) {
        return section(context, "secondary");
    }

    public static JSONObject getTertiaryConfig(Context context) {
        return section(context, "tertiary");
    }

    private static JSONObject section(Context context, String name) {
        JSONObject section = getConfig(context).optJSONObject(name);
        return section != null ? section : new JSONObject();
    }
}
