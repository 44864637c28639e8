package com.dalnomex.android;

import android.app.Activity;

import com.telrolin.Paradise.NetworkUtils;

import unnamed.ActivityBridge;

/**
 * The SDK's start: without a network it shows the no-network screen over the current activity and
 * is not ready; with one it closes that screen and is ready.
 */
public class SdkManager {

    private static volatile boolean ready;

    public static void start() {
        Activity activity = ActivityBridge.INSTANCE.getCurrentActivity();
        if (activity == null) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(activity)) {
            ready = true;
            NoNetworkActivity.closeIfType(1);
        } else {
            NoNetworkActivity.show(activity, 1);
        }
    }

    public static boolean isReady() {
        return ready;
    }
}
