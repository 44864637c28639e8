/*
 * Wraps a Google Mobile Ads interstitial. The constructor sets the ad unit id from the ad metadata
 * and builds an event listener around the ad. loadAd attaches that listener before starting the
 * load. show displays the ad only once it has loaded, and otherwise passes an error for the ad
 * metadata to the error handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.safedk.android.internal.special.SpecialsBridge;

/* Adapter class that shows Google Mobile Ads Interstitial Ad */
public class GmaInterstitialAdapter extends BaseAdapter {
    /**
     * Field initializers run after the super constructor returns, so this uses the context held by
     * the base class.
     */
    private InterstitialAd interstitialAd = new InterstitialAd(context);
    private AdEventListener adListener;

    public GmaInterstitialAdapter(Context context,
            AdConfig3 AdFormat,
            AdSettings AdSettings,
            com.unity3d.scar.adapter.common.q98i037 AdUnitProvider,
            com.unity3d.scar.adapter.common.ITqA listenerWrapper) {
        super(context, AdSettings, AdFormat, AdUnitProvider);
        this.interstitialAd.setAdUnitId(adMetadata.V4V3());
        this.adListener = new AdEventListener(interstitialAd, listenerWrapper);
    }

    @Override
    public void show(Activity activity) {
        if (interstitialAd.isLoaded()) {
            SpecialsBridge.interstitialAdShow(interstitialAd);
        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.V4V3.gJGow(adMetadata));
        }
    }

    @Override
    public void loadAd(AdRequestParams adRequestParams, AdRequest AdRequest) {
        // The listener is attached on every load, before loadAd, so the load callbacks reach it.
        interstitialAd.setAdListener(adListener.getAdListener());
        adListener.setLoadListener(adRequestParams);
        interstitialAd.loadAd(AdRequest);
    }
}
