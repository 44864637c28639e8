package unnamed;

/** Hears the time that the time client read, in milliseconds since the epoch. */
public interface NtpTimeListener {
    void onNtpTimeGet(long time);
}
