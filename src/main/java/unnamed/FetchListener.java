package unnamed;

/** Hears that an A/B config fetch has ended: how many configs are kept, and whether any came new. */
public interface FetchListener {
    void onSuccess(int count, boolean updated);
}
