package com.dalnomex.android;

/** Keeps which error type NoNetworkActivity shows, 0 when none is shown. */
public class ErrorStateManager {

    private static final ErrorStateManager instance = new ErrorStateManager();

    private volatile int shownType;

    public static ErrorStateManager getInstance() {
        return instance;
    }

    public void onErrorTypeShown(int type) {
        shownType = type;
    }

    public void onErrorDismissed() {
        shownType = 0;
    }

    public int getShownType() {
        return shownType;
    }
}
