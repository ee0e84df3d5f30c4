/*
 * Stand-in for the Umeng analytics SDK (a service that is not rebuilt here): init does nothing,
 * and the OAID is the device's ANDROID_ID ("" when there is none), handed back once on the main
 * thread.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void getOaid(Context context, final OnGetOaidListener listener) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = id == null ? "" : id;
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetOaid(oaid));
    }
}
