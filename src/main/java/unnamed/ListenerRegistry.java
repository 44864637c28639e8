/*
 * Keeps a process-wide set of splash ad listeners in insertion order; register skips null and
 * already present listeners.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 注册容器
 */
public class ListenerRegistry {
    private static Set listeners = Collections.synchronizedSet(new LinkedHashSet());

    public static void register(com.unity3d.splash.gJGow iAdListener) {
        if (iAdListener != null) {
            if (!listeners.contains(iAdListener)) {
                listeners.add(iAdListener);
            }
        }
    }
}
