/*
 * Loads and plays one rewarded video through the TTAdSdk, using a shared singleton that keeps the
 * last loaded ad. loadAd resolves the placement by name in CApplication, wires the ad's reward and
 * close events to the listener and then reports it loaded; showAd plays that ad once.
 */
package com.calbevik.common.ad.util;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.calbevik.common.CApplication;
import com.calbevik.common.ad.myinterface.RewardVideoExListener;

/**
 * 激励视频: loadAd reports onRewardedVideoAdLoaded or onRewardFailed; showAd plays the loaded ad.
 */
public class RewardVideoAdUtil {
    private static final RewardVideoAdUtil instance = new RewardVideoAdUtil();
    private TTRewardVideoAd ad;

    public static RewardVideoAdUtil getInstance() {
        return instance;
    }

    public void loadAd(String name, Activity activity, RewardVideoExListener listener) {
        String placementId = CApplication.getInstance().getPlacementId(name);
        if (placementId == null || placementId.isEmpty()) {
            // A missing or empty placement fails with this message and starts no request.
            listener.onRewardFailed("no placement");
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(placementId).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                listener.onRewardFailed(msg);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttAd) {
                ad = ttAd;
                // Wired before onRewardedVideoAdLoaded is called, so a caller that shows the ad
                // right away still receives onReward and onClose.
                ttAd.setRewardAdInteractionListener(new TTRewardVideoAd.InteractionListener() {
                    @Override
                    public void onRewardArrived(boolean isRewardValid) {
                        // isRewardValid is passed through unchanged; the caller decides what a
                        // false reward means.
                        listener.onReward(isRewardValid);
                    }

                    @Override
                    public void onAdClose() {
                        listener.onClose();
                    }
                });
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public void showAd(Activity activity) {
        if (ad != null) {
            ad.showRewardVideoAd(activity);
            // Cleared only after a show; calling showAd again before the next load does nothing.
            ad = null;
        }
    }
}
