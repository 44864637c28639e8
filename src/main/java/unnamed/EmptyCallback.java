/*
 * Callback that ignores its event source and does nothing when an event arrives.
 */
package unnamed;

public class EmptyCallback {
    public EmptyCallback(EventSource source) {
    }

    public void onEvent() {
    }
}
