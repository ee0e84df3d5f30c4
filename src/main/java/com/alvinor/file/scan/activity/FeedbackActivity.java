/*
 * Collects feedback text and hands it to LogUtil's user-log upload under the "feedback" tag, then
 * closes.
 */
package com.alvinor.file.scan.activity;

import android.widget.EditText;

import com.alvinor.file.scan.R;
import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.util.LogUtil;
import com.calbevik.common.util.ToastUtil;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    private EditText etContent;

    @Override
    protected int setLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void setView() {
        setBack();
        setTitle("意见反馈");
        etContent = fvbi(R.id.et_content);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void setClick() {
        fvbi(R.id.btn_submit).setOnClickListener(v -> {
            // Trimming means whitespace-only input counts as empty.
            String content = etContent.getText().toString().trim();
            if (content.isEmpty()) {
                ToastUtil.showShortToast("请输入反馈内容");
                return;
            }
            LogUtil.getInstance().uploadUserLog("feedback", "0", content);
            // The thanks toast and finish follow straight after the upload call, without waiting
            // for any result.
            ToastUtil.showShortToast("感谢您的反馈");
            finish();
        });
    }

    @Override
    protected String getPlacementName() {
        return "开屏";
    }
}
