// Stand-in for the ad service (ad SDK not available): written from the app's calls; loads no ads.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class AdSlot {
    public String codeId;

    public static class Builder {
        private final AdSlot s = new AdSlot();

        public Builder setCodeId(String id) { s.codeId = id; return this; }

        public Builder setImageAcceptedSize(int w, int h) { return this; }

        public Builder setMediationAdSlot(MediationAdSlot m) { return this; }

        public AdSlot build() { return s; }
    }
}
