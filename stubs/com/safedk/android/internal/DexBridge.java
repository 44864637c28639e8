package com.safedk.android.internal;

import android.content.Context;
import android.util.Log;

/** Stand-in for the ad SDK monitor's start hook: it logs the application it is handed. */
public final class DexBridge {
    public static void appClassOnCreateBefore(Context application) {
        Log.d("SafeDK", "appClassOnCreateBefore " + application.getClass().getName());
    }
}
