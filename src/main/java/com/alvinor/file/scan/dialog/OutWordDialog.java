package com.alvinor.file.scan.dialog;

import android.content.Context;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.alvinor.file.scan.R;
import com.alvinor.file.scan.myinterface.OutListener;
import com.calbevik.common.util.DateUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Export choice: Word (type 1) or PDF (type 2), a file name (a timestamp by default) and a folder
 * (the app's Download folder by default). Confirm reports outType(type, folder, name).
 */
public class OutWordDialog extends BottomSheetDialog {

    private int type = 1;
    private String path;

    public OutWordDialog(Context context, OutListener listener) {
        super(context, R.style.CustomBottomSheetDialogTheme);
        setContentView(R.layout.dialog_out_word);
        TextView tvWord = findViewById(R.id.tv_word);
        TextView tvPdf = findViewById(R.id.tv_pdf);
        TextView tvPath = findViewById(R.id.tv_path);
        EditText etName = findViewById(R.id.et_name);
        etName.setText(DateUtil.getCurrentDate("yyyyMMddHHmmss"));
        path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
        tvPath.setText("所有文档");
        tvWord.setSelected(true);
        tvWord.setOnClickListener(v -> {
            type = 1;
            tvWord.setSelected(true);
            tvPdf.setSelected(false);
        });
        tvPdf.setOnClickListener(v -> {
            type = 2;
            tvPdf.setSelected(true);
            tvWord.setSelected(false);
        });
        tvPath.setOnClickListener(v -> new SelectFloderDialog(context, "选择文件夹", dir -> {
            path = dir.getPath();
            tvPath.setText(dir.getName());
        }).show());
        findViewById(R.id.btn_enter).setOnClickListener(v -> {
            dismiss();
            listener.outType(type, path, etName.getText().toString());
        });
    }
}
