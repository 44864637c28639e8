package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad service's loader of one position: it keeps what it is given (activity,
 * context, container, layout, placement, parameters) and answers no fill, so nothing loads or shows.
 */
public class AdHolder<T> {
    private Activity activity;
    private Context context;
    private ViewGroup container;
    private int layoutId;
    private AdSlot slot;
    private final Map<String, String> params = new HashMap<>();

    public void setActivity(Activity activity) { this.activity = activity; }
    public void setContext(Context context) { this.context = context; }
    public void setSlot(AdSlot slot) { this.slot = slot; }

    public void setContainer(ViewGroup container, int layoutId) {
        this.container = container;
        this.layoutId = layoutId;
    }

    public boolean load(Map<String, String> params) {
        updateFromMap(params);
        return false;
    }

    public void loadAndShow(Map<String, String> params) {
        load(params);
    }

    public void show() {
    }

    public void updateFromMap(Map<String, String> params) {
        this.params.putAll(params);
    }

    public void applyParams(Map<String, String> params) {
        updateFromMap(params);
    }

    public boolean isLoaded() {
        return false;
    }

    public void destroy() {
        params.clear();
        container = null;
        activity = null;
    }
}
