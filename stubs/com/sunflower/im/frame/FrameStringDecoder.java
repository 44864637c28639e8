package com.sunflower.im.frame;

/**
 * Stand-in for the app's hidden-string decoder: the strings stay hidden, so each one is handed
 * back unchanged.
 */
public final class FrameStringDecoder {
    public static String decode(String s) {
        return s;
    }

    public static String get(String s) {
        return s;
    }
}
