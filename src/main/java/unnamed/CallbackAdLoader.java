/*
 * Base for ad loaders that report through a LoadCallback. Results handed to dispatch go to a
 * ResultDispatcher built with this loader. loadAds reports success to the callback,
 * loadAdsForPlacement reports failure; both then clear pending and finished and end with
 * onLoadFinished. Settings and the PlaybackStats slot are each fetched once on first use and kept.
 */
package unnamed;

import android.content.Context;

import java.util.List;

abstract class CallbackAdLoader implements AdsLoadable {

    private ResultDispatcher dispatcher;
    private LoaderSettings settings;
    private PlaybackStats adSlot;
    /**
     * Read once in the constructor, so ManagerRegistry must already hold an AppProvider when a
     * loader is created.
     */
    AppProvider config;
    LoadCallback callback;
    Context context;
    boolean pending = false;

    boolean finished = false;

    CallbackAdLoader(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.config = ManagerRegistry.getInstance().getAppProvider();
        dispatcher = new ResultDispatcher(this);
    }

    /**
     * Returns the settings, fetched lazily from the callback.
     */
    public LoaderSettings getSettings() {
        // A null from the callback is not kept, so the next call asks again.
        if (settings == null)
            settings = callback.getSettings();

        return settings;
    }

    void dispatch(List<LoadResult> errors) {
        dispatcher.dispatch(errors);
    }

    @Override
    public void loadAds(List<LoadResult> loadedErrors) {
        callback.onResultsLoaded(loadedErrors);
        callback.onLoadSucceeded();

        // reset state
        pending = false;
        finished = false;

        callback.onLoadFinished(true);
    }

    @Override
    public void loadAdsForPlacement(List<LoadResult> loadedErrors, String placementId) {
        callback.onResultsFailed(loadedErrors);
        callback.onLoadFailed();

        // reset state
        pending = false;
        finished = false;

        callback.onLoadFinished(false);
    }

    boolean isPending() {
        return this.pending;
    }

    PlaybackStats getAdSlot() {
        // Lazy like getSettings; a null slot is fetched again on the next call.
        if (adSlot == null)
            adSlot = config.getPlaybackStats();

        return adSlot;
    }

    boolean isFinished() {
        return this.finished;
    }

    public void resetPending() {
        if (pending)
            pending = false;
    }
}
