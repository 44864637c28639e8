package com.safedk.android.utils;

import android.util.Log;

/** Stand-in for the ad SDK monitor's logger: it writes each line to the log under "SafeDK". */
public final class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
