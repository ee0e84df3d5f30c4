/*
 * Reuses the dialog_public_text layout as a one-field input dialog by hiding the message and
 * showing the EditText. Confirm checks the text and hands it to enter; cancel dismisses the dialog
 * and calls cancle. The dialog stays cancelable, so a back press closes it without calling either
 * method.
 */
package com.calbevik.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.calbevik.common.R;
import com.calbevik.common.myinterface.PublicEditInterface;
import com.calbevik.common.util.ToastUtil;

/**
 * One text field. 确定 hands over the text (an empty field gets a toast and the dialog stays).
 */
public class PublicEditDialog extends Dialog {

    public PublicEditDialog(Context context, String title, PublicEditInterface listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_public_text);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.tv_message).setVisibility(View.GONE);
        EditText edtText = findViewById(R.id.edt_text);
        edtText.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_enter).setOnClickListener(v -> {
            String text = edtText.getText().toString();
            // Only zero length is rejected: a field holding just spaces passes, and its text is
            // delivered untrimmed.
            if (text.isEmpty()) {
                ToastUtil.showShortToast("内容不能为空");
                return;
            }
            // The dialog is dismissed before enter runs, so the listener can open a new dialog.
            dismiss();
            listener.enter(text);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            listener.cancle();
        });
    }
}
