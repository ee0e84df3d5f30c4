/*
 * Shows a white text panel across the top of the screen through a shared singleton that holds at
 * most one dialog. showTopDialog closes any earlier panel before building a new one, and
 * dimissTopDialog closes and forgets it.
 */
package com.calbevik.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Explains a permission at the top of the screen while the system asks for it.
 */
public class TopDialogUtil {
    private static final TopDialogUtil instance = new TopDialogUtil();
    private Dialog dialog;

    public static TopDialogUtil getInstance() {
        return instance;
    }

    public void showTopDialog(String text, Context context) {
        dimissTopDialog();
        TextView textView = new TextView(context);
        // 16dp in pixels: with density 2.0 the padding is 32 px on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setText(text);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(textView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // No dimming, so the screen below the panel stays visible.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
    }

    public void dimissTopDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Forgotten even when not showing, so the next show starts fresh.
        dialog = null;
    }
}
