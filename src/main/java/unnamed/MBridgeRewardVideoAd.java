/*
 * Loads a rewarded video through MBRewardVideoHandler and relays the handler's callbacks to
 * BaseAdTask's hooks. requestAd needs an activity: it takes the current one, or starts
 * RequestActivity to get one, and reports a load failure when that fails. After a successful video
 * load, the same handler is wrapped for later use and passed to onLoaded. Close, show, click, show
 * failure, video completion and load failure each map to their hook.
 */
package unnamed;

import android.app.Activity;

import com.im.widget.ui.RequestActivity;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.sunflower.im.ad.AdStrings;

public class MBridgeRewardVideoAd extends BaseAdTask {
    private void loadRewardVideo(Activity activity) {
        try {
            // A new handler is built for each load, and its listener is set before load() so that
            // no callback is missed.
            MBRewardVideoHandler handler = new MBRewardVideoHandler(activity,AppContext.getProvider().getString(placementId),appId);
            handler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                    DebugLog.i(AdStrings.decode(""),AdStrings.decode(""));
                    onAdClosed();
                }

                @Override
                public void onAdShow(MBridgeIds mBridgeIds) {
                    DebugLog.i(AdStrings.decode(""),AdStrings.decode("")+mBridgeIds.toString());
                    onAdShown();
                }

                @Override
                public void onEndcardShow(MBridgeIds mBridgeIds) {
                    DebugLog.i(AdStrings.decode(""),AdStrings.decode("")+mBridgeIds.toString());
                }

                @Override
                public void onLoadSuccess(MBridgeIds mBridgeIds) {
                    // Only logs; the ad counts as loaded in onVideoLoadSuccess.
                    DebugLog.i(AdStrings.decode(""),AdStrings.decode("")+mBridgeIds.toString());
                }

                @Override
                public void onShowFail(MBridgeIds mBridgeIds, String message) {
                    DebugLog.i(AdStrings.decode(""),AdStrings.decode("")+message);
                    onShowFailed(message);
                }

                @Override
                public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                    DebugLog.i(AdStrings.decode(""),AdStrings.decode("")+mBridgeIds.toString());
                    onAdClicked();
                }

                @Override
                public void onVideoComplete(MBridgeIds mBridgeIds) {
                    DebugLog.i(AdStrings.decode(""),AdStrings.decode("")+mBridgeIds.toString());
                    // Video completion is the reward point, and the result carries no data.
                    AdResult result = new AdResult();
                    result.setData(null);
                    onRewardResult(result);
                }

                @Override
                public void onVideoLoadFail(MBridgeIds mBridgeIds, String message) {
                    DebugLog.i(AdStrings.decode(""),AdStrings.decode("")+message);
                    onLoadFailed(AdStrings.decode("")+message);
                }

                @Override
                public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                    DebugLog.i(AdStrings.decode(""),AdStrings.decode("")+mBridgeIds.toString());
                    // The loaded handler itself is wrapped, with appId set first and placementId
                    // second.
                    Loader<AdTarget> loader = new LoaderImpl(new AdTarget(handler));
                    loader.set(appId);
                    loader.set(placementId);
                    onLoaded(loader);
                }
            });
            handler.load();
        } catch (Exception e) {
            onLoadFailed(AdStrings.decode("") + e.getMessage());
        }
    }
    @Override
    protected void requestAd() {
        RequestActivity.Callback callback = new RequestActivity.Callback() {
            @Override
            public void onReady(Activity activity) {
                loadRewardVideo(activity);
            }

            @Override
            public void onFailure() {
                String message= AdStrings.decode("");
                onLoadFailed(message);
            }
        };
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // The callback runs at once on the caller's thread.
            callback.onReady(activity);
        } else {
            // The application is used here because no activity is available.
            RequestActivity.start(AppContext.getApplication(), callback);
        }
    }
}
