/*
 * Offers a new version on the dialog_public_text layout, with behaviour set by UpdateData.isForce.
 * Only the value 1 makes it forced: it can't be cancelled, 立即更新 calls update while leaving the
 * dialog open, and the second button reads 退出应用 and calls exit. A null, 0 or other value gives an
 * optional dialog where either button closes it first.
 */
package com.calbevik.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.calbevik.common.R;
import com.calbevik.common.model.UpdateData;
import com.calbevik.common.myinterface.UpdateListener;

/**
 * New version notice. isForce 1: can't be cancelled, stays open after 立即更新, second button exits
 * the app. Otherwise the second button only closes it.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, UpdateData updateData, UpdateListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_public_text);
        boolean force = updateData.getIsForce() != null && updateData.getIsForce() == 1;
        setCancelable(!force);
        ((TextView) findViewById(R.id.tv_title)).setText("发现新版本");
        ((TextView) findViewById(R.id.tv_message)).setText(updateData.getContent());
        TextView tvUpdate = findViewById(R.id.tv_enter);
        tvUpdate.setText("立即更新");
        tvUpdate.setOnClickListener(v -> {
            if (!force) dismiss();
            listener.update();
        });
        TextView tvSecond = findViewById(R.id.tv_cancel);
        tvSecond.setText(force ? "退出应用" : "暂不更新");
        tvSecond.setOnClickListener(v -> {
            dismiss();
            if (force) {
                listener.exit();
            } else {
                // listener.dismiss is UpdateListener's method, not this dialog's.
                listener.dismiss();
            }
        });
    }
}
