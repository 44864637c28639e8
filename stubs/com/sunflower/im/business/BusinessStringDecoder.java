package com.sunflower.im.business;

/**
 * Stand-in for the app's hidden-string decoder: the strings stay hidden, so each one is handed
 * back unchanged.
 */
public final class BusinessStringDecoder {
    public static String decode(String s) {
        return s;
    }
}
