/*
 * Background task that, each time it runs, calls the task scheduler's execute and then notifies
 * every refresh listener in list order. schedulePeriodic registers it under a fixed task name, a
 * group tag and a unique name built partly from the class name.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class PeriodicRefreshTask extends TaskBase {
    public static final String taskName = com.sunflower.im.ab.StringDecoder.decode("");
    private static final String groupTag = com.sunflower.im.ab.StringDecoder.decode("");
    public static final String uniqueTaskName = com.sunflower.im.ab.StringDecoder.decode("") + PeriodicRefreshTask.class.getSimpleName();
    ArrayList<com.im.pro.ab.listener.RefreshListener> listeners;
    public PeriodicRefreshTask(Context context, ArrayList<com.im.pro.ab.listener.RefreshListener> listeners, TaskEventBus eventBus){
        super(context, eventBus);
        this.listeners = listeners;
    }

    @Override
    public void onRun() {
        TaskScheduler.instance.execute();
        // A null listener list is allowed; the scheduler still runs before the early return.
        if (null == listeners) return;
        for (com.im.pro.ab.listener.RefreshListener listener : listeners){
            listener.onRefresh();
        }
    }

    public void schedulePeriodic() {
        // 8 hours
        schedule(taskName, 28800000L, groupTag, uniqueTaskName);
    }

    public void setLogLevel(int log){
        TaskScheduler.instance.setLogLevel(log);
    }
}
