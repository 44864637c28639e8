/*
 * Clears, by reflection, the static fields kept by MainActivity, the bridge, the no-network
 * screen, UnityPlayer and the SDK manager. After reset() runs there is no current activity, game
 * handler or no-network instance, the bridge's handler and listener lists are empty, and the SDK
 * reads as not ready. Tests call it before building any activity.
 */
package com.telrolin.Paradise;

import com.dalnomex.android.NoNetworkActivity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.List;

import unnamed.ActivityBridge;

/** Test helper: the app's static state, which Robolectric keeps from test to test, set back as at a fresh start. */
public final class AppState {

    public static void reset() throws Exception {
        set(MainActivity.class, "sActivity", null);
        // Both lists are emptied in place, so each static field keeps the same list object.
        for (String list : new String[] {"handlers", "activityListeners"}) {
            Field field = ActivityBridge.class.getDeclaredField(list);
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        }
        set(ActivityBridge.class, "currentActivity", null);
        set(ActivityBridge.class, "gameHandler", null);
        UnityPlayer.currentActivity = null;
        set(NoNetworkActivity.class, "currentActivity", null);
        NoNetworkActivity.instance = null;
        set(com.dalnomex.android.SdkManager.class, "ready", false);
    }

    /**
     * Writes a static field by name, whether private or not; a name the class does not declare
     * throws NoSuchFieldException.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
