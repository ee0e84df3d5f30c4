// Stand-in for the ad service (ad SDK not available): written from the app's calls; loads no ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFullScreenVideoAd {
    void setFullScreenVideoAdInteractionListener(InteractionListener l);

    void showFullScreenVideoAd(Activity activity);

    interface InteractionListener {
        void onAdClose();
    }
}
