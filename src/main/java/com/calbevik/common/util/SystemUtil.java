/*
 * Returns the raw Build brand, model and Android release string, with no formatting.
 */
package com.calbevik.common.util;

import android.os.Build;

/** Device brand, model and OS version. */
public class SystemUtil {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
