/*
 * Receives every application-wide activity lifecycle callback and forwards each one unchanged,
 * first to an event tracker and then to a state logger. Both handlers are built once in the
 * constructor from the same registry and the shared analytics configuration singleton, so they
 * start from the same setup. Because the order is fixed, the tracker always sees a transition
 * before the logger does.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

/**
 * 活动生命周期代理, 将回调转发给两个处理类
 */

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    private ActivityEventTracker activityTracker;
    private ActivityStateLogger activityLogger;

    /**
     * Both handlers must exist before this object is registered with the application, because the
     * callbacks use the fields without null checks.
     */
    public ActivityLifecycleDispatcher(ManagerRegistry registry) {
        AnalyticsConfig c = AnalyticsConfig.getInstance();
        activityTracker = new ActivityEventTracker(registry, c);
        activityLogger = new ActivityStateLogger(registry, c);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The tracker runs first in every callback, so an exception thrown by it would keep the
        // logger from seeing the event.
        activityTracker.onActivityCreated(activity, savedInstanceState);
        activityLogger.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityTracker.onActivityDestroyed(activity);
        activityLogger.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activityTracker.onActivityPaused(activity);
        activityLogger.onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityTracker.onActivityResumed(activity);
        activityLogger.onActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        activityTracker.onActivitySaveInstanceState(activity, outState);
        activityLogger.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityTracker.onActivityStarted(activity);
        activityLogger.onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityTracker.onActivityStopped(activity);
        activityLogger.onActivityStopped(activity);
    }
}
