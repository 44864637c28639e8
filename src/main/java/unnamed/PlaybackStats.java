package unnamed;

public interface PlaybackStats {

    /**
     * Returns the duration in milliseconds.
     */
    long getDurationMillis();

    long getElapsedMillis();

    int getWidth();

    int getHeight();

    long getTimestamp();

    int getCount();
}
