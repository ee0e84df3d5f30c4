/*
 * Replacement for the LitePal database library, which no registry here serves. The app only
 * calls initialize; no table is read or written.
 */
package org.litepal;

import android.content.Context;

public class LitePal {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
