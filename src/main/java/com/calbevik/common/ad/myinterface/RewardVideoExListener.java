/*
 * Callbacks RewardVideoAdUtil sends for loading, failure, the reward result and closing of a
 * rewarded video.
 */
package com.calbevik.common.ad.myinterface;

/** Rewarded video ad events. */
public interface RewardVideoExListener {
    void onRewardFailed(String msg);

    void onRewardedVideoAdLoaded();

    void onReward(boolean isReward);

    void onClose();
}
