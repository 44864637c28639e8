/*
 * Lazily makes one message center per class key in each of two maps, then reuses it.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the analytics sender's registry: one message center per class key, in two sets. */
public class ManagerRegistry {
    private static final ManagerRegistry INSTANCE = new ManagerRegistry();
    private final Map<String, MessageCenter> centers = new HashMap<>();
    private final Map<String, MessageCenter> altCenters = new HashMap<>();

    public static ManagerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized MessageCenter getMessageCenter(String classKey) {
        return get(centers, classKey);
    }

    public synchronized MessageCenter getAltMessageCenter(String classKey) {
        return get(altCenters, classKey);
    }

    private static MessageCenter get(Map<String, MessageCenter> map, String classKey) {
        MessageCenter center = map.get(classKey);
        if (center == null) {
            center = new MessageCenter(classKey);
            map.put(classKey, center);
        }
        return center;
    }
}
