/*
 * Declares a task that can be started, cancelled, executed and asked for its delay.
 */
package unnamed;

public interface DelayedTask {
    void start();

    void cancel();

    long getDelay();

    void execute();
}
