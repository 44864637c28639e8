package com.dalnomex.android;

public class SdkConstants {

    /** The key under which the A/B config is fetched. */
    public static final String CONFIG_KEY = "sdk_config";
}
