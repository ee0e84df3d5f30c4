/*
 * Callbacks InterstitialAdUtil sends: ad ready, ad closed, and load failure or missing placement.
 */
package com.calbevik.common.ad.myinterface;

/** Interstitial ad events. */
public interface IntersititialAdListener {
    void adLoaded();

    void adClose();

    void adLoadFail();
}
