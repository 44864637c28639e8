package com.im.pro.ab;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.FetchListener;
import unnamed.NtpTimeListener;

/**
 * Stand-in for the remote A/B config service and its NTP time client. There is no server: a fetch
 * brings no config, so every goal reads as an empty config, and the time client is never synced and
 * answers with this device's clock.
 */
public class AbTestManager {
    private static final AbTestManager INSTANCE = new AbTestManager();
    private final Map<String, JSONObject> configs = new HashMap<>();
    private final TimeClient timeClient = new TimeClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AbTestManager getInstance() {
        return INSTANCE;
    }

    public synchronized JSONObject getConfig(String goal) {
        JSONObject config = configs.get(goal);
        return config != null ? config : new JSONObject();
    }

    /** Reports, on the main thread, how many configs are kept and that none came from a server. */
    public void fetchConfig(String key, FetchListener listener, boolean force) {
        mainHandler.post(() -> listener.onSuccess(configs.size(), false));
    }

    public TimeClient getTimeClient() {
        return timeClient;
    }

    public class TimeClient {
        public boolean isSynced() {
            return false;
        }

        public long getTime() {
            return System.currentTimeMillis();
        }

        public void requestTime(NtpTimeListener listener) {
            mainHandler.post(() -> listener.onNtpTimeGet(getTime()));
        }
    }
}
