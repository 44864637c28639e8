package unnamed;

public class EventCenter {

    /** Posts events to the game handler that the game set on the bridge, on the main thread. */
    public static class EventTracker {

        private static final EventTracker instance = new EventTracker();

        public static EventTracker getInstance() {
            return instance;
        }

        public void post(String key, int index, String value) {
            MainThreadPoster.post(() -> {
                BridgeHandler game = ActivityBridge.INSTANCE.getGameHandler();
                if (game != null) {
                    game.sendEvent(key, index, value);
                } else {
                    DebugLog.logInfo("[android]", "no game handler for event " + key);
                }
            });
        }
    }
}
