// Stand-in for the ad service (ad SDK not available): written from the app's calls; loads no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** init keeps the config; start always succeeds. */
public class TTAdSdk {
    private static TTAdConfig config;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig c) { config = c; }

    public static void start(Callback callback) { callback.success(); }

    public static TTAdManager getAdManager() { return new TTAdManager(); }
}
