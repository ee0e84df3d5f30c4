// Stand-in for the ad service (ad SDK not available): written from the app's calls; loads no ads.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/** Every load answers its listener's failure method (no fill) on the main thread. */
public class TTAdNative {
    public static final int NO_FILL = 20001;
    public static final String NO_FILL_MSG = "no fill";

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    /**
     * The slot and timeout are ignored here, whereas the real SDK requests the slot's splash ad
     * and gives up once the timeout passes.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener l, int timeout) {
        post(() -> l.onSplashLoadFail(new CSJAdError(NO_FILL, NO_FILL_MSG)));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener l) {
        post(() -> l.onError(NO_FILL, NO_FILL_MSG));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener l) {
        post(() -> l.onError(NO_FILL, NO_FILL_MSG));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener l) {
        post(() -> l.onError(NO_FILL, NO_FILL_MSG));
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String msg);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface TTNativeExpressAd {
        View getExpressAdView();

        void render();
    }
}
