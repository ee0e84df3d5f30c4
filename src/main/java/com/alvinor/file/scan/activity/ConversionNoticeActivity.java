/*
 * Explains what the chosen conversion will produce, then forwards the same type to
 * MakePDFConversionActivity. The type is read once in setData and reused by the start button, so
 * setData must run before a click. The notice text is built from one display name inserted twice.
 */
package com.alvinor.file.scan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calbevik.common.base.BaseActivity;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.util.FileType;

/**
 * Tells what the chosen "type" makes from pictures and how; start opens MakePDFConversionActivity with the same type.
 */
public class ConversionNoticeActivity extends BaseActivity {

    /**
     * Conversion kind shared by setData and the start button; it is FileType.PDF when the intent
     * carries no "type" extra.
     */
    private int type;

    @Override
    protected int setLayout() {
        return R.layout.activity_conversion_notice;
    }

    @Override
    protected void setView() {
        setBack();
        setTitle("PDF转换");
    }

    @Override
    protected void setData() {
        type = getIntent().getIntExtra("type", FileType.PDF);
        String name;
        switch (type) {
            case FileType.EXCEL:
                name = "Excel表格";
                break;
            case FileType.WORD:
                name = "Word文档";
                break;
            // Any value other than EXCEL or WORD, PDF included, is described as a PDF file.
            default:
                name = "PDF文件";
                break;
        }
        TextView tvNotice = fvbi(R.id.tv_notice);
        tvNotice.setText("识别图片中的内容，生成" + name + "\n\n1. 选择图片，最多10张\n2. 长按拖动图片调整顺序\n3. 点击生成，保存" + name);
    }

    @Override
    protected void setClick() {
        fvbi(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The next page receives the type unchanged, so it makes the same kind of file
                // this notice described.
                bundle.putInt("type", type);
                toClass(MakePDFConversionActivity.class, bundle);
            }
        });
    }

    @Override
    protected String getPlacementName() {
        return "开屏";
    }
}
