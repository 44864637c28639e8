package com.telrolin.Paradise;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.BridgeHandler;
import unnamed.DebugLog;

/** Writes the events that the game dispatches, and the bridge's own log lines, to the app's log. */
public class EventTracker implements BridgeHandler {

    @Override
    public void sendEvent(@NonNull String key, int index, @Nullable String value) {
        DebugLog.log("[event]", key + "--" + index + "--" + value);
    }

    @Override
    public void doAction(@NonNull String key, int index, boolean flag, @Nullable String str) {
        if ("blog".equals(key)) {
            DebugLog.log("[bridge]", str);
        }
    }
}
