package com.alvinor.file.scan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alvinor.file.scan.R;
import com.alvinor.file.scan.myinterface.CreateDirListener;
import com.calbevik.common.util.ToastUtil;

/**
 * 新建文件夹：输入名称，为空时提示
 */
public class CreateDirDialog extends Dialog {

    public CreateDirDialog(Context context, CreateDirListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_public_text);
        ((TextView) findViewById(R.id.tv_title)).setText("新建文件夹");
        findViewById(R.id.tv_message).setVisibility(View.GONE);
        EditText etName = findViewById(R.id.edt_text);
        etName.setVisibility(View.VISIBLE);
        etName.setHint("请输入文件夹名称");
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_enter).setOnClickListener(v -> {
            String name = etName.getText().toString().trim();
            if (name.isEmpty()) {
                ToastUtil.showShortToast("请输入文件夹名称");
                return;
            }
            dismiss();
            listener.saveListener(name);
        });
    }
}
