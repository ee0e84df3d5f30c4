// Stand-in for the ad service (ad SDK not available): written from the app's calls; loads no ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {
    void setRewardAdInteractionListener(InteractionListener l);

    void showRewardVideoAd(Activity activity);

    interface InteractionListener {
        void onRewardArrived(boolean isRewardValid);

        void onAdClose();
    }
}
