package uk.lgl;

import android.content.Context;

/** Stand-in for code injected into the app package: the start call does nothing. */
public final class MainActivity {
    public static void げにねっげとどげそだぬな(Context context) {
    }
}
