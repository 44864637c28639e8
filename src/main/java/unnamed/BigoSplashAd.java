/*
 * Loads a Bigo splash ad labelled with the app's name and logo, using anonymous listeners instead
 * of interface methods on the class. The load listener attaches the interaction listener, wraps
 * the ad in a SplashAdHolder kept in splashAdHolder, and hands it to handleLoadResult. The
 * interaction listener maps clicks, impressions, finish and skip onto the base class hooks.
 */
package unnamed;

import androidx.annotation.NonNull;

import sg.bigo.ads.api.Ad;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

import com.sunflower.im.ad.AdStrings;

/**
 * Bigo开屏广告
 */
public class BigoSplashAd extends BaseBigoAd {

    /**
     * Assigned only in onSplashReady, so it stays null until a load succeeds and is replaced on
     * each later success.
     */
    SplashAdHolder splashAdHolder;

    @Override
    protected void requestAd() {
        try {
            SplashAdRequest request = new SplashAdRequest.Builder()
                    .withAppName(AppInfo.getAppName(getContext()))
                    .withAppLogo(AppInfo.getAppLogo(getContext()))
                    .withSlotId(adUnitId)
                    .build();

            SplashAdInteractionListener interactionListener = new SplashAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    onClicked();
                }

                // Closing reports nothing; dismissal comes from onAdFinished and onAdSkipped
                // instead.
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdError(@NonNull AdError adError) {
                    BigoSplashAd.this.onAdError(adError.getMessage());
                }

                @Override
                public void onAdFinished() {
                    onDismissed();
                }

                @Override
                public void onAdImpression() {
                    onShow();
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdSkipped() {
                    onDismissed();
                }
            };

            AdLoadListener loadListener = new AdLoadListener() {

                // This is not an interface override; it is reached only through onAdLoaded, which
                // casts the generic Ad.
                public void onSplashReady(@NonNull SplashAd ad) {
                    ad.setAdInteractionListener(interactionListener);
                    splashAdHolder = new SplashAdHolder(getActivity(), new SplashAdAdapter(ad));
                    Loader loader = splashAdHolder;
                    loader.setAdUnitId(adUnitId);
                    loader.setStyle(style);
                    handleLoadResult(splashAdHolder);
                }

                @Override
                public void onError(@NonNull AdError adError) {
                    onLoadFailure(AdStrings.decode("") + adError.getCode() + AdStrings.decode("") + adError.getMessage());
                }

                @Override
                public void onAdLoaded(@NonNull Ad ad) {
                    onSplashReady((SplashAd) ad);
                }
            };

            SplashAdLoader loader = new SplashAdLoader.Builder().withAdLoadListener(loadListener).build();
            loader.loadAd(request);

        } catch (Exception e) {
            // An exception from building the request or loader, including reading the app name or
            // logo, becomes a load failure instead of escaping requestAd.
            onLoadFailure(AdStrings.decode("") + e.getMessage());
        }
    }

}
