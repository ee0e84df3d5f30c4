/*
 * Loads one full-screen interstitial ad at a time through the TTAdSdk and shows it later. loadAd
 * looks up the placement id by name in CApplication, keeps the activity and the loaded ad in the
 * shared singleton, and reports through the listener; showInterstitialFullAd must come after
 * adLoaded and plays, then forgets, that ad.
 */
package com.calbevik.common.ad.util;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.calbevik.common.CApplication;
import com.calbevik.common.ad.myinterface.IntersititialAdListener;

/**
 * 插屏广告: loads the placement named by the ad type, then shows it on showInterstitialFullAd().
 */
public class InterstitialAdUtil {
    private static final InterstitialAdUtil instance = new InterstitialAdUtil();
    private Activity activity;
    private TTFullScreenVideoAd ad;

    public static InterstitialAdUtil getInstance() {
        return instance;
    }

    public void loadAd(Activity activity, String name, IntersititialAdListener listener) {
        String placementId = CApplication.getInstance().getPlacementId(name);
        // A missing or empty placement fails at once, before any SDK call, and leaves the earlier
        // activity and ad untouched.
        if (placementId == null || placementId.isEmpty()) {
            listener.adLoadFail();
            return;
        }
        this.activity = activity;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(placementId).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                listener.adLoadFail();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttAd) {
                // A later load overwrites this, so only the newest loaded ad can be shown.
                ad = ttAd;
                // The SDK's interaction callback is forwarded to the listener's adClose.
                ttAd.setFullScreenVideoAdInteractionListener(listener::adClose);
                listener.adLoaded();
            }
        });
    }

    public void showInterstitialFullAd() {
        if (ad != null && activity != null) {
            ad.showFullScreenVideoAd(activity);
        }
        // Cleared even when nothing was shown, so a second call without a new load does nothing.
        ad = null;
        activity = null;
    }
}
