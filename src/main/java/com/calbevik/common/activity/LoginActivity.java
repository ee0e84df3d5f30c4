/*
 * A login screen that binds two text fields, closes itself from a cancel control, and on the login
 * control shows a toast naming the first empty field.
 */
package com.calbevik.common.activity;

import android.view.View;
import android.widget.EditText;

import com.calbevik.common.R;
import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.util.ToastUtil;

public class LoginActivity extends BaseActivity {
    private EditText edtUsername, edtPassword;

    @Override
    protected String getPlacementName() {
        return "开屏";
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setView() {
        edtUsername = fvbi(R.id.edt_username);
        edtPassword = fvbi(R.id.edt_password);
    }

    @Override
    protected void setClick() {
        fvbi(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fvbi(R.id.ll_login_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = edtUsername.getText().toString();
                String password = edtPassword.getText().toString();
                // The username is checked first, so when both fields are empty only the account
                // message appears; two non-empty fields trigger nothing here.
                if (username.isEmpty()) {
                    ToastUtil.showShortToast("账号不能为空");
                } else if (password.isEmpty()) {
                    ToastUtil.showShortToast("密码不能为空");
                }
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
