/*
 * Counts the checks that find a banner layout visible, and reloads the banner's ad once that count
 * passes a threshold. checkExposure raises exposureCount only when the layout reports a visible
 * local rect. When a positive exposureThreshold is exceeded, it resets the count and calls
 * refreshBannerAd, which finds the ad holder by the banner's ad id and reloads it with the
 * holder's own load request. onBannerLoaded reads the threshold from the holder's config and
 * restarts the count, while isExposable decides whether checks apply at all.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.im.widget.ui.BusinessBannerLayout;

import com.sunflower.im.business.BusinessStringDecoder;

public class BannerExposureTracker implements ExposureTracker.ExposureListener {

    /**
     * Number of checks that found the banner visible since the last load or refresh.
     */
    int exposureCount;
    int visibilityState;
    BusinessBannerLayout bannerLayout;
    ExposureTracker callback;

    /**
     * Does nothing if the banner has no data or the registry has no holder for its ad id.
     */
    public void refreshBannerAd() {
        if (bannerLayout.bannerData != null) {
            int adId = bannerLayout.bannerData.getAdId();
            AdHolder holder = AdHolderRegistry.getInstance().find(adId);
            if (holder != null) {
                holder.reload(holder.getLoadRequest());
            }
        }
    }

    @Override
    public void checkExposure() {
        int[] location = {0, 0};
        bannerLayout.getLocationOnScreen(location);
        Rect result = new Rect();
        boolean isVisible = bannerLayout.getLocalVisibleRect(result);
        if (isVisible) {
            exposureCount++;
        }
        DebugLog.debug(BusinessStringDecoder.get(""), BusinessStringDecoder.get("") + exposureCount + BusinessStringDecoder.get("") + exposureThreshold + BusinessStringDecoder.get("") + isVisible);
        // The test is strictly greater, so with the default threshold of 120 the reload happens on
        // the 121st visible check; a threshold of 0 never triggers a refresh.
        if (exposureThreshold > 0 && exposureCount > exposureThreshold) {
            DebugLog.debug(BusinessStringDecoder.get(""), BusinessStringDecoder.get(""));
            // Reset before the refresh so the next cycle starts counting from zero.
            exposureCount = 0;
            refreshBannerAd();
        }
    }

    public BannerExposureTracker(BusinessBannerLayout bannerLayout) {
        this.bannerLayout = bannerLayout;
    }

    public void setExposureCount(int exposureCount) {
        this.exposureCount = exposureCount;
    }

    /**
     * Only the visibility value is stored; the view argument is not kept.
     */
    public void setVisibilityState(@NonNull View view, int visibility) {
        visibilityState = visibility;
    }

    /**
     * Default limit, used until onBannerLoaded finds a limit in the holder's config.
     */
    int exposureThreshold = 120;

    public void onBannerLoaded(BannerAdData adData) {
        DebugLog.debug(BusinessStringDecoder.get(""), BusinessStringDecoder.get(""));
        if (bannerLayout.bannerData != null) {
            int adId = bannerLayout.bannerData.getAdId();
            AdHolder holder = AdHolderRegistry.getInstance().find(adId);
            if (holder != null) {
                if (holder.getSettings() != null) {
                    if (holder.getSettings().config != null) {
                        int exposureThreshold = holder.getSettings().config.getExposureLimit();
                        // a positive limit is raised to at least 10; otherwise the check is off
                        if (exposureThreshold > 0) {
                            // For example, a configured limit of 5 becomes 10, while 50 stays 50.
                            this.exposureThreshold = Math.max(10, exposureThreshold);
                        } else {
                            this.exposureThreshold = 0;
                        }
                    }
                }
            }
        }
        // The count restarts on every load, even when no holder or config was found and the
        // previous threshold stays in force.
        exposureCount = 0;
        onExposed();
    }

    /**
     * Empty hook, called at the end of every onBannerLoaded for subclasses to fill.
     */
    public void onExposed() {
        //重写
    }

    boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isExposable() {
        // All three must hold: the recorded visibility is VISIBLE, the layout itself is VISIBLE,
        // and tracking is enabled.
        return visibilityState == View.VISIBLE && bannerLayout.getVisibility() == View.VISIBLE && enabled;
    }

    public void onRefreshTimeout() {
        DebugLog.debug(BusinessStringDecoder.get(""), BusinessStringDecoder.get(""));
        notifyCallback();
    }

    /**
     * Removes this listener from the tracker before asking it to check again, so this instance is
     * no longer registered when check runs; without a callback nothing happens.
     */
    public void notifyCallback() {
        if (callback != null) {
            callback.removeListener(this);
            callback.check();
        }
    }
}
