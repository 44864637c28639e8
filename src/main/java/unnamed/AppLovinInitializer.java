/*
 * Initializes the AppLovin SDK at most once per process. isConfigValid logs a reason and returns
 * false when the device version check fails or an optional class cannot be loaded.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.sunflower.im.ad.AdStrings;

public abstract class AppLovinInitializer extends BaseAdLoader {
    /**
     * This flag is static, so every subclass instance shares it. It is set before initializeSdk,
     * so if that call throws, the SDK is still never initialized again.
     */
    private static boolean initialized = false;

    @Override
    protected void startAdLoad() {
        if (initialized) return;
        initialized = true;
        AppLovinSdk.initializeSdk(getContext());
        logInfo(AdStrings.decode(""));
    }

    @Override
    protected boolean isConfigValid() {
        if (!SdkCompat.isJellyBeanOrLater) {
            logInfo(AdStrings.decode("") + Build.VERSION.SDK_INT);
            return false;
        }

        try {
            String className = AdStrings.decode("");
            // An empty class name skips the probe, leaving only the version check.
            if (!TextUtils.isEmpty(className))
                Class.forName(className);
        } catch (Throwable e) {
            logInfo(AdStrings.decode("") + e.getMessage());
            return false;
        }

        return true;
    }
}
