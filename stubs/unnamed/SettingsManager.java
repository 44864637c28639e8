package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the consent platform: consent is never granted and no extra or base info comes
 * from it; the device and app values are read from this device. A listener added with notify set
 * hears the current settings at once.
 */
public class SettingsManager {
    private static SettingsManager instance;
    private final Context context;
    private final List<SettingsListener> listeners = new ArrayList<>();

    public interface SettingsListener {
        void onSettingsChanged(SettingsManager manager);
    }

    private SettingsManager(Context context) {
        this.context = context;
    }

    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isConsentGranted() {
        return false;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAppVersion() {
        return PackageUtil.getVersionName(context, context.getPackageName());
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getExtraInfo() {
        return "";
    }

    public String getBaseInfo() {
        return "";
    }

    public void addListener(SettingsListener listener, boolean notify) {
        listeners.add(listener);
        if (notify) {
            listener.onSettingsChanged(this);
        }
    }

    public void removeListener(SettingsListener listener) {
        listeners.remove(listener);
    }
}
