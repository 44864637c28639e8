/*
 * Loads a Pangle full-screen video once an Activity is available. requestAd uses the current
 * Activity, or starts RequestActivity and continues in its callback, reporting a failure if access
 * is denied. loadVideoAd builds a screen-sized AdSlot and a shared PangleAdHolder. It stores the
 * ad when the material arrives and passes the holder to handleLoadResult once the video is cached.
 */
package unnamed;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.im.fox.ad.style.Style;
import com.im.widget.ui.RequestActivity;
import com.sunflower.im.ad.AdStrings;

/**
 * 穿山甲插页（全屏）广告
 */
public class PangleFullScreenAd extends BaseFullScreenAd {

    private void loadVideoAd(Activity activity) {
        String posId = adUnitId;
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // 创建广告请求参数AdSlot
        AdSlot adslot = new AdSlot.Builder()
                .setCodeId(posId)
                .setExpressViewAcceptedSize(ScreenSize.getWidth(),ScreenSize.getHeight())
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();
        // The holder is created before loading so both load callbacks share it; setAd fills it in
        // onFullScreenVideoAdLoad.
        PangleAdHolder adHolder = new PangleAdHolder(null);
        adHolder.attachActivity(activity);
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                DebugLog.log(AdStrings.decode(""), AdStrings.decode(""));
                onShow();
            }

            @Override
            public void onAdVideoBarClick() {
                DebugLog.log(AdStrings.decode(""), AdStrings.decode(""));
                onClicked();
            }

            @Override
            public void onAdClose() {
                DebugLog.log(AdStrings.decode(""), AdStrings.decode(""));
                onDismissed();
            }

            @Override
            public void onVideoComplete() {
                // Completion and skipping are only logged; dismissal is reported from onAdClose.
                DebugLog.log(AdStrings.decode(""), AdStrings.decode(""));
            }

            @Override
            public void onSkippedVideo() {
                DebugLog.log(AdStrings.decode(""), AdStrings.decode(""));
            }
        };
        mTTAdNative.loadFullScreenVideoAd(adslot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                DebugLog.log(AdStrings.decode(""), AdStrings.decode("") + i + AdStrings.decode("") + s);
                // Only the message reaches onLoadFailure; the numeric code is logged and then
                // dropped.
                onLoadFailure(s);
            }

            //视频广告加载后，视频资源缓存成功的回调
            @Override
            public void onFullScreenVideoCached() {
                DebugLog.log(AdStrings.decode(""), AdStrings.decode(""));
                // The holder is reported only after caching, by which point the material callback
                // has stored the ad, provided the SDK calls them in that order.
                Loader loader = adHolder;
                loader.setAdUnitId(adUnitId);
                // The style is fixed to the Pangle full-video style rather than taken from the
                // style field.
                loader.setStyle(Style.pangle_full_video);
                handleLoadResult(loader);
            }
            //视频广告素材加载到的回调
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                DebugLog.log(AdStrings.decode(""), AdStrings.decode(""));
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
                adHolder.setAd(ttFullScreenVideoAd);
            }
        });
    }

    @Override
    protected void requestAd() {
        RequestActivity.Callback mCallback = new RequestActivity.Callback() {
            @Override
            public void onReady(Activity activity) {
                loadVideoAd(activity);
            }

            @Override
            public void onDenied() {
                String error = AdStrings.decode("");
                onLoadFailure(error);
            }
        };

        Activity activity = getActivity();
        // With no current Activity, RequestActivity starts from the application context and
        // loading resumes in onReady. Otherwise loading starts immediately.
        if (activity == null) {
            RequestActivity.start(AppContext.get(), mCallback);
        } else {
            mCallback.onReady(activity);
        }
    }
}
