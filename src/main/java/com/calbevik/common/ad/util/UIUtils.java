/*
 * Small view helpers: screen width and height in pixels from the context's display metrics, and
 * detaching a view from its parent.
 */
package com.calbevik.common.ad.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class UIUtils {
    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void removeFromParent(View view) {
        // A null view, or a parent that isn't a ViewGroup, leaves things as they are.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
