/*
 * Shows a consent dialog on the shared dialog_public_text layout. The message is assembled piece
 * by piece in a SpannableStringBuilder, and addLink appends each bracketed title as a clickable
 * span that opens WebActivity with "title" and "url" extras. Agreeing dismisses the dialog and
 * calls the listener. Disagreeing dismisses it and finishes every activity tracked by AppManager.
 * Because setCancelable(false) is set, back presses and outside taps do nothing, so one of the two
 * buttons must be used.
 */
package com.calbevik.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calbevik.common.R;
import com.calbevik.common.activity.WebActivity;
import com.calbevik.common.myinterface.PrivacyPolicyInterface;
import com.calbevik.common.util.AppManager;

/**
 * First-run consent: the privacy text links to the user agreement and privacy policy pages.
 * 同意 → onPrivacyPolicy(); 不同意 → the app exits. Not cancellable.
 */
public class PrivacyPolicyDialog extends Dialog {

    public PrivacyPolicyDialog(Context context, PrivacyPolicyInterface listener) {
        super(context);
        // Android requires requestWindowFeature before setContentView; reversing the order throws
        // at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_public_text);
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_title)).setText("用户协议和隐私政策");
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用本应用！请您仔细阅读");
        // Each link is appended at the current end of the text, so the order of these calls fixes
        // the order of the sentence.
        addLink(text, "用户协议", "https://policy.example/xy/user_policy.html?p=chsqbkswjsm");
        text.append("和");
        addLink(text, "隐私政策", "https://policy.example/xy/privacy_policy.html?p=chsqbkswjsm");
        text.append("，点击“同意”即表示您已阅读并同意全部条款。");
        TextView tvMessage = findViewById(R.id.tv_message);
        tvMessage.setText(text);
        // Without LinkMovementMethod the links are drawn but taps never reach the ClickableSpan.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tvAgree = findViewById(R.id.tv_enter);
        tvAgree.setText("同意");
        tvAgree.setOnClickListener(v -> {
            // The dialog is dismissed before the callback, so the listener can show another dialog
            // or start a screen right away.
            dismiss();
            listener.onPrivacyPolicy();
        });
        TextView tvDisagree = findViewById(R.id.tv_cancel);
        tvDisagree.setText("不同意");
        tvDisagree.setOnClickListener(v -> {
            dismiss();
            // Only activities registered through AppManager.addActivity are finished.
            AppManager.getInstance().appExit();
        });
    }

    private void addLink(SpannableStringBuilder text, String title, String url) {
        // The start is recorded before appending, so the span covers exactly 《title》. For example,
        // the 14-character opening text puts the first link at [14, 20).
        int start = text.length();
        text.append("《").append(title).append("》");
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as "和", from joining the link.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
