package defpackage;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

import unnamed.PackageUtil;

/** Request headers as JSON: made from the app and device, from the game's JSON, or that JSON signed. */
public class HeaderFactory {

    public static JSONObject create(Context context) {
        JSONObject headers = new JSONObject();
        try {
            headers.put("package", context.getPackageName());
            headers.put("version", PackageUtil.getVersionName(context, context.getPackageName()));
            headers.put("versionCode", PackageUtil.getVersionCode(context, context.getPackageName()));
            headers.put("model", Build.MODEL);
            headers.put("os", Build.VERSION.RELEASE);
            headers.put("language", Locale.getDefault().getLanguage());
            headers.put("country", Locale.getDefault().getCountry());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return headers;
    }

    /** The headers in the given JSON object text; none where it is empty or no object. */
    public static JSONObject createFromString(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** As createFromString, and with sign set: "sign" added, the SHA-256 of those headers in hex. */
    public static JSONObject createWithFlag(String json, boolean sign) {
        JSONObject headers = createFromString(json);
        if (sign) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(headers.toString().getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b));
                }
                headers.put("sign", hex.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return headers;
    }
}
