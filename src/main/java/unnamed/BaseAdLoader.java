/*
 * Drives one ad source load through a fixed sequence, then forwards later ad events to a listener
 * and to AdReport. Callers configure the loader with setContext, setConfig, setTrackingInfo,
 * setListener and setFinishCallback, then call load directly or submit it to LoadDispatcher. load
 * validates the configuration, then on the UI thread runs beforeLoad, arms an optional main-looper
 * timeout that posts this object as a Runnable, and calls prepareAd, which hands off to
 * startAdLoad. Results come back through handleLoadResult or onLoadFailure, and later events
 * through onShow, onClicked, onDismissed, handleRewardResult and onAdError; timeoutFired decides
 * whether a late result still reaches the listener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.im.fox.ad.style.Style;
import com.sunflower.im.ad.AdStrings;

public abstract class BaseAdLoader implements DispatchableLoader, Runnable {
    /**
     * Created afresh by prepareAd for each load and bound to the response in handleLoadResult; the
     * event methods read their behavior codes from it.
     */
    LoadedAd adResult;
    AdContext adContext;
    SourceConfig sourceConfig;
    Style style;
    TrackingInfo trackingInfo;
    AdLoadListener listener;
    String adUnitId;
    LoaderFinishListener finishListener;

    /**
     * Milliseconds taken from getTimeout; zero or less means no timer is armed.
     */
    long timeout;
    /**
     * Main-looper handler holding the pending timeout callback; null until a countdown has been
     * armed.
     */
    Handler handler;
    /**
     * Set only when a timer is armed, so getElapsedTime reports 0 for loads that run without a
     * timeout.
     */
    long startTime;
    /**
     * Sort order copied from the source config in setConfig and used only in log lines.
     */
    int sort;
    /**
     * Set by onTimeout; once true, handleLoadResult and onLoadFailure skip the finish callback and
     * the listener notification, so the caller hears of the load only once.
     */
    boolean timeoutFired = false;

    /**
     * Prefers the activity held by the ad context, falls back to the plain context when it is an
     * Activity, and otherwise returns null.
     */
    public Activity getActivity() {
        Activity activity = null;
        if (adContext.getActivity() != null) {
            return adContext.getActivity();
        }
        if (adContext.getContext() instanceof Activity) {
            activity = (Activity) adContext.getContext();
        }
        return activity;
    }

    /**
     * Formats the request code, app name, session tag, sort order, style name, ad unit id and
     * message with a pattern taken from AdStrings.
     */
    @SuppressLint("DefaultLocale")
    protected void logInfo(String msg) {
        LogUtils.logDebug(new String[]{String.format(AdStrings.get(""), adContext == null ? 0 : adContext.getRequestCode(), adContext.getAppName(), adContext.getSessionTag(), sort, style.getName(), adUnitId, msg)});
    }

    /**
     * The callback set here is invoked through unregisterListener when a load succeeds, fails,
     * times out or is rejected in load.
     */
    public BaseAdLoader setFinishCallback(LoaderFinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    /**
     * Runs when the ad appears: logs, reports the show with its behavior code, tells the listener,
     * then records the show in AdStatsTracker.
     */
    void onShow() {
        logInfo(AdStrings.get(""));
        reportShow();
        notifyShow();
        AdStatsTracker.trackShow(adContext.getActivity(), style.getName());
    }

    public AdContext getAdContext() {
        return this.adContext;
    }

    /**
     * Empty-string defaults for report fields, as are getRequestId, getAdSource and getAdType;
     * subclasses override them to pass network-specific values to AdReport.
     */
    protected String getCreativeId() {
        return "";
    }

    protected String getExtraData() {
        return "";
    }

    /**
     * A positive timeout from the ad context wins; otherwise the per-style value from getAdConfig
     * is used, e.g. a context value of 0 with a config value of 8000 yields 8000.
     */
    protected long getTimeout() {
        long timeoutMillis = this.adContext.getTimeoutMillis();
        if (timeoutMillis <= 0) {
            timeoutMillis = getAdConfig().getTimeout(this.style);
        }
        return timeoutMillis;
    }

    /**
     * Uses the context's override when present, otherwise a new default TimeoutConfig on each
     * call.
     */
    protected TimeoutConfig getAdConfig() {
        TimeoutConfig config = this.adContext.getAdConfigOverride();
        if (config != null) {
            return config;
        }
        return new TimeoutConfig();
    }

    /**
     * Reports and notifies before destroying the loaded ad, so the report and the listener still
     * see it; a failure in destroy is printed and swallowed.
     */
    void onDismissed() {
        logInfo(AdStrings.get(""));
        reportDismissed();
        notifyDismissed();
        try {
            if (this.adResult != null) {
                this.adResult.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Fired by the handler when the load timeout expires.
    @Override
    public void run() {
        onTimeout();
    }

    /**
     * Called from prepareAd on the UI thread after the timer is armed; results are expected back
     * through handleLoadResult or onLoadFailure.
     */
    protected abstract void startAdLoad();

    /**
     * Runs on the UI thread before the timeout is armed, ahead of each startAdLoad.
     */
    protected abstract void beforeLoad();

    /**
     * Returns the context's Context, falling back to its activity only when that Context is null.
     */
    public Context getContext() {
        Context context = this.adContext.getContext();
        return (context == null && this.adContext.getActivity() != null) ? this.adContext.getActivity() : context;
    }

    protected String getRequestId() {
        return "";
    }

    protected String getAdSource() {
        return "";
    }

    /**
     * Replaces any previous LoadedAd before reporting the load start, so events from this load
     * bind to a fresh result.
     */
    void prepareAd() {
        this.adResult = new LoadedAd(this);
        logInfo(AdStrings.get(""));
        reportLoadBegin();
        startAdLoad();
    }

    /**
     * Checked first in load; false ends the load with a null result before any UI-thread work.
     */
    protected abstract boolean isConfigValid();

    /**
     * Logs, reports the click with its behavior code, tells the listener, then records the click
     * in AdStatsTracker.
     */
    void onClicked() {
        logInfo(AdStrings.get(""));
        reportClick();
        notifyClick();
        AdStatsTracker.trackClick(this.adContext.getActivity(), this.style.getName());
    }

    /**
     * Default ad unit id source used by load; it reads the source config, so setConfig must come
     * first.
     */
    protected String getAdUnitIdFromConfig() {
        return this.sourceConfig.getAdUnitId();
    }

    /**
     * Logs, reports the reward with its behavior code and passes the reward object to the
     * listener.
     */
    void handleRewardResult(AdResult adResult) {
        logInfo(AdStrings.get(""));
        reportRewardResult();
        notifyReward(adResult);
    }

    /**
     * Runs on the main looper when the timer expires: releases the finish callback, marks the load
     * as timed out and sends the listener a null result; anything the network delivers afterwards
     * is reported but not forwarded.
     */
    void onTimeout() {
        LoadStatusLog.logFailure(AdStrings.get("") + getStyle().getName());
        unregisterListener();
        this.timeoutFired = true;
        logInfo(AdStrings.get("") + this.timeout);
        if (this.listener != null) {
            this.listener.onLoadFinished(null);
        }
        AdReport.loadTimeout(this.adContext, this.adUnitId, this.style, this.timeout).send();
    }

    /**
     * Invokes the finish callback with this loader; the listener field itself is left in place.
     */
    private void unregisterListener() {
        LoaderFinishListener finishListener = this.finishListener;
        if (finishListener != null) {
            finishListener.onFinished(this);
        }
    }

    /**
     * Reports success and binds the response even after a timeout, but only a load still within
     * its time cancels the timer and notifies the listener; an exception thrown while notifying is
     * turned into a load failure.
     */
    void handleLoadResult(AdResponse response) {
        LoadStatusLog.logSuccess(AdStrings.get("") + getStyle().getName() + AdStrings.get("") + this.sourceConfig.getPlacementId());
        if (!this.timeoutFired) {
            unregisterListener();
        }
        reportLoadResult();
        // Binding reads trackingInfo, so setTrackingInfo must be called before a load can succeed.
        this.adResult.bind(this.sourceConfig, response, this.trackingInfo.getSessionId());
        if (!this.timeoutFired) {
            cancelTimeout();
        } else {
            logInfo(AdStrings.get(""));
            return;
        }
        try {
            logInfo(AdStrings.get("") + this.adResult.getAdVersion());
            notifySuccess();
        } catch (Exception ex) {
            ex.printStackTrace();
            onLoadFailure(ex.getMessage());
        }
    }

    /**
     * Handles errors after loading: reports a show error with the elapsed time, calls onShow on
     * the loaded ad, then passes an AdError built from the message to the listener.
     */
    protected void onAdError(String adError) {
        DebugLog.error(AdStrings.get(""), AdStrings.get("") + adError);
        AdReport.showError(this.adContext, this.style, adUnitId, null, getElapsedTime(), adError, getCreativeId(), getExtraData());
        if (this.adResult != null) {
            this.adResult.onShow();
        }
        if (this.listener != null) {
            this.listener.onAdError(this.adResult, AdError.fromMessage(adError));
        }
    }

    private void reportShow() {
        long showCode = adResult.getShowBehaviorCode();
        AdReport.show(this.adContext, this.style, this.adUnitId, getAdPayload(), showCode, getCreativeId(), getExtraData(), getRequestId(), getAdSource(), getAdType()).send();
    }

    /**
     * Arms the timeout before prepareAd is queued, so the timer covers the whole network request;
     * e.g. a timeout of 5000 posts run 5 s later on the main looper, while 0 logs and loads
     * without a limit. timeoutFired is reset here so a reused loader can notify again.
     */
    private void startCountdown() {
        this.timeout = getTimeout();
        if (this.timeout > 0) {
            logInfo(AdStrings.get("") + this.timeout);
            this.timeoutFired = false;
            this.startTime = System.currentTimeMillis();
            // A new handler is created per countdown; cancelTimeout removes this object's
            // callbacks from it.
            this.handler = new Handler(Looper.getMainLooper());
            this.handler.postDelayed(this, this.timeout);
        } else {
            logInfo(AdStrings.get(""));
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prepareAd();
            }
        });
    }

    /**
     * Does nothing when no timer was armed.
     */
    private void cancelTimeout() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    /**
     * Queues the given step on the UI thread, preceded by beforeLoad.
     */
    protected void runOnLoad(final Runnable runnable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startCountdownAndPrepare(runnable);
            }
        });
    }

    private void startCountdownAndPrepare(Runnable runnable) {
        beforeLoad();
        if (runnable != null) {
            runnable.run();
        }
    }

    private void reportLoadBegin() {
        AdReport.loadStart(adContext, style, adUnitId).send();
    }

    /**
     * Reports the error and cancels the timer in every case, but the finish callback and the null
     * result go out only when the timeout has not fired, so a failure after a timeout is not
     * delivered twice.
     */
    void onLoadFailure(String adError) {
        LoadStatusLog.logFailure(AdStrings.get("") + getStyle().getName());
        if (!this.timeoutFired) {
            unregisterListener();
        }
        logInfo(AdStrings.get("") + adError);
        reportError(adError);
        cancelTimeout();
        if (!this.timeoutFired && this.listener != null) {
            this.listener.onLoadFinished(null);
        }
    }

    private void reportRewardResult() {
        long rewardCode = adResult.getRewardBehaviorCode();
        AdReport.reward(adContext, style, adUnitId, rewardCode, getCreativeId(), getExtraData(), getRequestId(), getAdSource()).send();
    }

    private void reportError(String adError) {
        AdReport.loadFail(this.adContext, this.style, this.adUnitId, null, getElapsedTime(), adError).send();
    }

    public BaseAdLoader setListener(AdLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseAdLoader setTrackingInfo(TrackingInfo trackingInfo) {
        this.trackingInfo = trackingInfo;
        return this;
    }

    public BaseAdLoader setContext(AdContext adContext) {
        this.adContext = adContext;
        return this;
    }

    /**
     * Copies sort order and style out of the config, which is read at once and so must not be
     * null.
     */
    public BaseAdLoader setConfig(SourceConfig sourceConfig) {
        this.sourceConfig = sourceConfig;
        this.sort = sourceConfig.getSortOrder();
        this.style = sourceConfig.getStyle();
        return this;
    }

    /**
     * Resolves the ad unit id, then rejects an invalid config or a missing id by releasing the
     * finish callback and sending a null result; otherwise beforeLoad and startCountdown run on
     * the UI thread.
     */
    public void load() {
        this.adUnitId = getAdUnitIdFromConfig();

        logInfo(AdStrings.get(""));

        if (!isConfigValid()) {
            unregisterListener();
            if (listener != null) {
                listener.onLoadFinished(null);
            }
            return;
        }

        if (!hasAdUnitId()) {
            unregisterListener();
            if (listener != null) {
                listener.onLoadFinished(null);
            }
            return;
        }

        final BaseAdLoader self = this;
        runOnLoad(new Runnable() {
            @Override
            public void run() {
                self.startCountdown();
            }
        });
    }

    /**
     * Null and empty ids are treated alike through TextUtils.isEmpty.
     */
    protected boolean hasAdUnitId() {
        if (TextUtils.isEmpty(this.adUnitId)) {
            logInfo(AdStrings.get(""));
            return false;
        }
        return true;
    }

    @Override
    public void submit() {
        LoadDispatcher.dispatch(this);
    }

    protected String getAdType() {
        return "";
    }

    public Style getStyle() {
        return this.style;
    }

    /**
     * Example: a startTime of 1000 and a current time of 1750 give 750; a load without an armed
     * timer gives 0.
     */
    private long getElapsedTime() {
        if (this.startTime != 0) {
            return System.currentTimeMillis() - this.startTime;
        }
        return 0;
    }

    /**
     * Public entry for sending the show report without onShow's listener and stats steps.
     */
    public void reportImpression() {
        long showCode = adResult.getShowBehaviorCode();
        AdReport.show(adContext, style, adUnitId, getAdPayload(), showCode, getCreativeId(), getExtraData(), getRequestId(), getAdSource()).send();
    }

    private void reportDismissed() {
        long dismissCode = adResult.getDismissBehaviorCode();
        AdReport.close(adContext, style, adUnitId, getAdPayload(), dismissCode, getCreativeId(), getExtraData(), getRequestId(), getAdSource()).send();
    }

    private void notifyClick() {
        if (listener != null) {
            listener.onAdClicked(adResult);
        }
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onLoadFinished(adResult);
        }
    }

    private void reportClick() {
        long clickCode = adResult.getClickBehaviorCode();
        AdReport.click(adContext, style, adUnitId, getAdPayload(), clickCode, getCreativeId(), getExtraData(), getRequestId(), getAdSource()).send();
    }

    private void notifyDismissed() {
        if (listener != null) {
            listener.onAdClosed(adResult);
        }
    }

    private void notifyReward(AdResult reward) {
        if (listener != null) {
            listener.onRewarded(adResult, reward);
        }
    }

    /**
     * Delegates to ThreadUtils; used for each UI-thread hop in the load sequence.
     */
    static void runOnUiThread(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }

    /**
     * Null when nothing is loaded or the result holds no response, so reports sent before binding
     * carry no payload.
     */
    private Object getAdPayload() {
        return (this.adResult == null || this.adResult.getResponse() == null) ? null : this.adResult.getResponse().getPayload();
    }

    private void notifyShow() {
        if (this.listener != null) {
            this.listener.onAdShowed(adResult);
        }
    }

    private void reportLoadResult() {
        AdReport.loadSuccess(adContext, style, adUnitId, getAdPayload(), getElapsedTime(), getCreativeId(), getExtraData()).send();
    }
}
