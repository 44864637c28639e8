/*
 * Holds a banner ad view and a listener that is told when the view is torn down.
 */
package unnamed;

import android.view.View;

import com.applovin.mediation.ads.MaxAdView;

public class AdViewHolder {
    public MaxAdView adView;
    AdLifecycleListener adListener;

    public AdViewHolder(AdLifecycleListener listener, MaxAdView adView) {
        this.adView = adView;
        this.adListener = listener;
    }

    /**
     * The view is nulled after it is destroyed, so repeated calls skip that part, but the listener
     * is notified on every call.
     */
    public void destroy() {
        if (null != adView) {
            adView.stopAutoRefresh();
            adView.setVisibility(View.GONE);
            adView.destroy();
            adView = null;
        }
        if (null != adListener) {
            adListener.onAdViewDestroyed();
        }
    }
}
