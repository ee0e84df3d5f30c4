/*
 * Shows the about screen with a back control and a fixed title, and fills the version label in
 * setData from PackageUtils.getVersionName for the current context; nothing on it is clickable.
 */
package com.alvinor.file.scan.activity;

import android.widget.TextView;

import com.alvinor.file.scan.R;
import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.util.PackageUtils;

/**
 * 关于我们：logo、应用名、版本号
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void setView() {
        setBack();
        setTitle("关于我们");
    }

    @Override
    protected void setData() {
        TextView tvVersion = fvbi(R.id.tv_version);
        // The label is the fixed prefix followed directly by the version name string.
        tvVersion.setText("版本号：" + PackageUtils.getVersionName(mContext));
    }

    @Override
    protected void setClick() {

    }

    @Override
    protected String getPlacementName() {
        return "开屏";
    }
}
