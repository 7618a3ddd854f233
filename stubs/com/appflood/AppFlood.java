package com.appflood;

import android.content.Context;

/**
 * Stand-in for the AppFlood ad SDK, which cannot be had here: it shows no ads.
 */
public class AppFlood {
    public static void initialize(Context context, String appKey, String secretKey, int adType) {
    }

    public static void showFullScreen(Context context) {
    }
}
