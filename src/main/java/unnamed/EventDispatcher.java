/*
 * Static event entry point whose dispatch does nothing with the event it receives.
 */
package unnamed;

public final class EventDispatcher {
    public static void dispatch(Event event) {}
}
