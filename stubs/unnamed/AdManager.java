package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the ad service: one holder per position, each answering no fill. */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private final Map<Integer, AdHolder<AdData>> holders = new HashMap<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public synchronized AdHolder<AdData> getHolder(int position) {
        AdHolder<AdData> holder = holders.get(position);
        if (holder == null) {
            holder = new AdHolder<>();
            holders.put(position, holder);
        }
        return holder;
    }
}
