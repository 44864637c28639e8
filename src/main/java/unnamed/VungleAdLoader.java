/*
 * Loads an ad through the Vungle SDK and maps its callbacks onto the base loader's events.
 * startAdLoad clears loadFinished and calls Vungle.loadAd when the SDK is initialized; the first
 * load success or error settles the load and sets loadFinished. After that, further load successes
 * are ignored and errors are treated as playback errors, while the start, end, left-app and reward
 * callbacks map to onShow, onDismissed, onClicked and handleRewardResult.
 */
package unnamed;

import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import com.sunflower.im.ad.AdStrings;

public class VungleAdLoader extends NetworkAdLoader {
    /**
     * True once a success or an error has settled the load; decides how later SDK callbacks are
     * handled.
     */
    private boolean loadFinished = false;

    public void onAdRewarded(String str) {
        LogUtils.logWarning(AdStrings.get("") + str);
        // The reward carries no data from the SDK.
        AdResult adResult = new AdResult();
        adResult.setData(null);
        handleRewardResult(adResult);
    }

    public void onAdEnd(String str) {
        LogUtils.logWarning(AdStrings.get("") + str);
        onDismissed();
    }

    public void onAdStarted(String str) {
        LogUtils.logWarning(AdStrings.get("") + str);
        onShow();
    }

    public void onLoadError(String str, VungleException vungleException) {
        LogUtils.logWarning(AdStrings.get("") + vungleException.getLocalizedMessage() + AdStrings.get("") + str);
        // An error after the load settled is reported through onAdError, and only when a loaded ad
        // exists.
        if (this.loadFinished) {
            if (this.adResult != null) {
                onAdError(vungleException.getMessage());
            }
            return;
        }
        // The failure message combines the exception code and localized message, or a fixed
        // AdStrings text when no exception is given.
        onLoadFailure(AdStrings.get("") + (vungleException != null ? vungleException.getExceptionCode() + AdStrings.get("") + vungleException.getLocalizedMessage() : AdStrings.get("")));
        this.loadFinished = true;
    }

    public void onAdLeftApp(String str) {
        LogUtils.logWarning(AdStrings.get("") + str);
        onClicked();
    }

    @Override
    public void startAdLoad() {
        this.loadFinished = false;
        if (Vungle.isInitialized()) {
            AdConfig adConfig = new AdConfig();

            Vungle.loadAd(this.adUnitId, adConfig, new LoadAdCallback() {
                @Override
                public void onAdLoad(String str) {
                    LogUtils.logWarning(AdStrings.get("") + str);
                    // A success after the load has settled is dropped.
                    if (VungleAdLoader.this.loadFinished) {
                        return;
                    }
                    VungleAd vungleAd = new VungleAd(VungleAdLoader.this);
                    vungleAd.setAdUnitId(VungleAdLoader.this.adUnitId);
                    AdResponse<VungleAd> response = new VungleAdResponse(vungleAd);
                    response.setAdUnitId(VungleAdLoader.this.adUnitId);
                    response.setStyle(VungleAdLoader.this.style);
                    VungleAdLoader.this.handleLoadResult(response);
                    // Set after handleLoadResult returns, so the result is forwarded before later
                    // callbacks switch to post-load handling.
                    VungleAdLoader.this.loadFinished = true;
                }

                @Override
                public void onError(String str, VungleException vungleException) {
                    VungleAdLoader.this.onLoadError(str, vungleException);
                }
            });
        } else {
            // Without an initialized SDK the load fails at once, without contacting Vungle.
            onLoadFailure(AdStrings.get(""));
        }
    }
}
