/*
 * Loads a Bigo rewarded video for adUnitId and maps Bigo's load and interaction callbacks onto the
 * base class hooks. requestAd registers this object as the load listener. On success the ad gets
 * this object as its interaction listener and is wrapped in a RewardVideoAdHolder that carries the
 * unit id and style to handleLoadResult. Load errors go to onLoadFailure. Errors raised while the
 * ad is showing go through reportError to onAdError.
 */
package unnamed;

import androidx.annotation.NonNull;

import sg.bigo.ads.api.Ad;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

import com.sunflower.im.ad.AdStrings;

/**
 * 对接Bigo激励产品
 */
public class BigoRewardVideoAd extends BaseBigoAd implements AdLoadListener, RewardAdInteractionListener {

    private static int getRewardCount() {
        return 1;
    }

    @Override
    protected void requestAd() {
        logInfo(AdStrings.decode(""));
        RewardVideoAdRequest request = new RewardVideoAdRequest.Builder()
                .withSlotId(adUnitId)
                .build();
        RewardVideoAdLoader loader = new RewardVideoAdLoader.Builder()
                .withAdLoadListener(this)
                .build();
        loader.loadAd(request);
    }

    public void onRewardAdReady(@NonNull RewardVideoAd ad) {
        logInfo(AdStrings.decode(""));
        // Registering before the holder is handed on means clicks, closes, impressions and rewards
        // reach the handlers below.
        ad.setAdInteractionListener(this);
        Loader<RewardVideoAd> loader = new RewardVideoAdHolder(this, ad);
        loader.setAdUnitId(adUnitId);
        loader.setStyle(style);
        handleLoadResult(loader);
    }

    @Override
    public void onAdClicked() {
        logInfo(AdStrings.decode(""));
        onClicked();
    }

    @Override
    public void onAdClosed() {
        logInfo(AdStrings.decode(""));
        onDismissed();
    }

    @Override
    public void onAdError(@NonNull AdError error) {
        logInfo(AdStrings.decode("") + error.getCode() + AdStrings.decode("") + error.getMessage());
        reportError(AdStrings.decode("") + error.getCode() + AdStrings.decode("") + error.getMessage());
    }

    @Override
    public void onAdImpression() {
        logInfo(AdStrings.decode(""));
        onShow();
    }

    @Override
    public void onAdLoaded(@NonNull Ad ad) {
        // Bigo delivers the generic Ad type, and the cast relies on this loader having been built
        // from a rewarded video request.
        onRewardAdReady((RewardVideoAd) ad);
    }

    @Override
    public void onAdOpened() {
        logInfo(AdStrings.decode(""));
    }

    @Override
    public void onAdRewarded() {
        logInfo(AdStrings.decode(""));
        // Each reward callback passes a new AdResult to handleRewardResult.
        handleRewardResult(new AdResult());
    }

    @Override
    public void onError(@NonNull AdError error) {
        logInfo(AdStrings.decode(""));
        onLoadFailure(AdStrings.decode("") + error.getCode() + AdStrings.decode("") + error.getMessage());
    }

    public void reportError(String errorCode) {
        getRewardCount();
        onAdError(errorCode);
    }
}
