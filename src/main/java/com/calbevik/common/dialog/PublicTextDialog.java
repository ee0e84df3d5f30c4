/*
 * Confirmation dialog on the shared dialog_public_text layout: it fills the title and message, and
 * the tv_enter and tv_cancel views call enterClick and cancleClick.
 */
package com.calbevik.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.calbevik.common.R;
import com.calbevik.common.myinterface.PublicTextDialogInterface;

/**
 * Title, message, 确定/取消. Either button closes the dialog, then tells the listener.
 */
public class PublicTextDialog extends Dialog {

    public PublicTextDialog(Context context, String title, String message, PublicTextDialogInterface listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_public_text);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        findViewById(R.id.tv_enter).setOnClickListener(v -> {
            // Closed before the listener runs, so the listener may open another dialog; Back
            // cancels it without calling either method, since cancelable is left at its default.
            dismiss();
            listener.enterClick();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            listener.cancleClick();
        });
    }
}
