/*
 * Fills a FrameLayout with one native express ad from the TTAdSdk, found by placement name through
 * CApplication. A missing placement, a load error or an empty result hides the container; a
 * successful load replaces the container's children with the first ad's view and shows it.
 */
package com.calbevik.common.ad.util;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.List;

import com.calbevik.common.CApplication;

/**
 * 原生广告: shows the loaded ad in the container; the container is hidden when there is none.
 */
public class NativeAdUtil {

    public void loadNativeAd(Activity activity, String name, FrameLayout container) {
        String placementId = CApplication.getInstance().getPlacementId(name);
        if (placementId == null || placementId.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(placementId).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTAdNative.TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    // A null or empty list reuses the error path, so the container is cleared and
                    // hidden.
                    onError(0, "");
                    return;
                }
                View view = ads.get(0).getExpressAdView();
                // A View that still has a parent can't be added to another ViewGroup, so it is
                // detached first.
                UIUtils.removeFromParent(view);
                container.removeAllViews();
                container.addView(view);
                container.setVisibility(View.VISIBLE);
                // Rendering runs after the view is already in the visible container.
                ads.get(0).render();
            }
        });
    }
}
