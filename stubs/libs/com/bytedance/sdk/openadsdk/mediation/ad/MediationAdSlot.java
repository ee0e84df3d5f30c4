// Stand-in for the ad service (ad SDK not available): written from the app's calls; loads no ads.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {
    public static class Builder {
        public Builder setMuted(boolean b) { return this; }

        public Builder setVolume(float v) { return this; }

        public Builder setBidNotify(boolean b) { return this; }

        public MediationAdSlot build() { return new MediationAdSlot(); }
    }
}
