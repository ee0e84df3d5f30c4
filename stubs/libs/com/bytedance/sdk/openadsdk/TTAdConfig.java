// Stand-in for the ad service (ad SDK not available): written from the app's calls; loads no ads.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public String appId;
    public boolean useMediation, supportMultiProcess;

    public static class Builder {
        private final TTAdConfig c = new TTAdConfig();

        public Builder appId(String id) { c.appId = id; return this; }

        public Builder useMediation(boolean b) { c.useMediation = b; return this; }

        public Builder supportMultiProcess(boolean b) { c.supportMultiProcess = b; return this; }

        public TTAdConfig build() { return c; }
    }
}
