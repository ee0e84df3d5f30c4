/*
 * Holds the ad configuration from the risk check: account ids, the riskHit and audit switches, and
 * one placement id per ad type; only getters exist and nothing here sets the fields.
 */
package com.calbevik.common.ad.model;

/** Ad configuration from the risk check: ids, the risk/audit switches and the placement ids. */
public class AdData {
    private String adsId;
    private String gmId;
    /**
     * Unset booleans read false, so an answer without these keys counts as no risk hit and no
     * audit.
     */
    private boolean riskHit;
    private boolean audit;
    private String splash;
    private String interstitial;
    private String nat;
    private String reward;

    public String getAdsId() {
        return adsId;
    }

    public String getGmId() {
        return gmId;
    }

    public boolean isRiskHit() {
        return riskHit;
    }

    public boolean isAudit() {
        return audit;
    }

    public String getSplash() {
        return splash;
    }

    public String getInterstitial() {
        return interstitial;
    }

    public String getNat() {
        return nat;
    }

    public String getReward() {
        return reward;
    }
}
