package com.calbevik.common.ad.util;

import android.app.Activity;
import android.util.Log;

/**
 * Part of the ad service (attribution set-up for the ads account); the ad service is a stand-in
 * here, so this only records the call.
 */
public class CsjAdSparkUtil {
    public static void initCSJTF(String adsId, String channel, Activity activity) {
        Log.d("CsjAdSparkUtil", "initCSJTF adsId=" + adsId + " channel=" + channel);
    }
}
