package com.alvinor.file.scan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvinor.file.scan.R;

/**
 * 功能说明弹窗：示意图、说明文字、关闭按钮
 */
public class PaperErasureDialog extends Dialog {

    public PaperErasureDialog(Context context, int imageRes, String text) {
        super(context);
        setContentView(R.layout.dialog_paper_erasure);
        ((ImageView) findViewById(R.id.img_photo)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.tv_content)).setText(text);
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
    }
}
