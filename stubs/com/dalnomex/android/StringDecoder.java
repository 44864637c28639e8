package com.dalnomex.android;

/**
 * Stand-in for the SDK's hidden-string decoder: the strings stay hidden, so each one is handed
 * back unchanged.
 */
public final class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
