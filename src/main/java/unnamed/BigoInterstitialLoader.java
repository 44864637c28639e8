/*
 * Loads one interstitial ad for the inherited slotId and passes the ad SDK's load and interaction
 * callbacks on to the base class's notify methods. startLoad registers this object as the load
 * listener. On success, onAdLoaded hands the ad to onInterstitialReady, which registers this
 * object as the ad's interaction listener, wraps the ad with slotId and config, and passes the
 * wrapper to notifyLoaded. Load failures reach notifyLoadFailed through onError. Errors reported
 * on the ad's interaction listener reach notifyShowFailed through reportFailure. Clicks,
 * impressions and closes map to their matching notify calls, and an open is only logged.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.sunflower.im.ad.AdStrings;

import sg.bigo.ads.api.Ad;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;

public class BigoInterstitialLoader extends AdLoaderBase
        implements AdInteractionListener, AdLoadListener {

    private static int getAdStyle() {
        return 1;
    }

    @Override
    protected void startLoad() {

        log(AdStrings.decode(""));

        // The request carries only the slot id inherited from AdLoaderBase.
        InterstitialAdRequest adRequest = new InterstitialAdRequest.Builder().withSlotId(slotId).build();
        // Only the load listener is attached here; interaction events are wired to each loaded ad
        // in onInterstitialReady.
        InterstitialAdLoader adLoader = new InterstitialAdLoader.Builder()
                .withAdLoadListener(this)
                .build();

        // start to load ad...
        adLoader.loadAd(adRequest);
    }

    public void onInterstitialReady(@NonNull InterstitialAd ad) {
        log(AdStrings.decode(""));

        // This is registered before notifyLoaded, so clicks, impressions and closes from the ad
        // reach this loader once a caller shows it.
        ad.setAdInteractionListener(this);
        // The wrapper keeps both this loader and the ad; slotId and config are copied onto it
        // before callers receive it.
        Loader<InterstitialAd> adLoader = new BigoInterstitialWrapper(this, ad);

        adLoader.setSlotId(slotId);
        adLoader.setConfig(config);

        notifyLoaded(adLoader);
    }

    @Override
    public void onAdClicked() {
        log(AdStrings.decode(""));

        notifyClicked();
    }

    @Override
    public void onAdClosed() {
        log(AdStrings.decode(""));

        notifyClosed();
    }

    @Override
    public void onAdError(@NonNull AdError error) {
        log(AdStrings.decode("") + error.getCode() + AdStrings.decode("") + error.getMessage());

        // The same code-and-message text that is logged is forwarded as the show-failure reason.
        reportFailure(AdStrings.decode("") + error.getCode() + AdStrings.decode("") + error.getMessage());
    }

    @Override
    public void onAdImpression() {
        log(AdStrings.decode(""));

        notifyImpression();
    }

    @Override
    public void onAdLoaded(@NonNull Ad ad) {
        // This casts without a check, relying on the InterstitialAdLoader built in startLoad to
        // deliver InterstitialAd instances.
        onInterstitialReady((InterstitialAd)ad);
    }

    @Override
    public void onAdOpened() {
        log(AdStrings.decode(""));
    }

    public void reportFailure(String errorCode) {
        getAdStyle();
        // The text is passed unchanged to notifyShowFailed.
        notifyShowFailed(errorCode);
    }

    @Override
    public void onError(@NonNull AdError error) {
        // Invoked through AdLoadListener when loading fails, so no wrapper is created and
        // notifyLoaded is never called for this attempt.
        log(AdStrings.decode(""));

        // ad failed to load
        notifyLoadFailed(AdStrings.decode("") + error.getCode() + AdStrings.decode("") + error.getMessage());
    }
}
