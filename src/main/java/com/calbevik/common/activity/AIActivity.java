/*
 * Screen with a back button and the title AI only; its data and click hooks are empty, and its
 * placement name feeds BaseActivity's hot-start splash ad.
 */
package com.calbevik.common.activity;

import com.calbevik.common.R;
import com.calbevik.common.base.BaseActivity;

/**
 * The AI screen MainFragment3 opens: only the title bar.
 */
public class AIActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_ai;
    }

    @Override
    protected void setView() {
        setBack();
        setTitle("AI");
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setClick() {
    }

    @Override
    protected String getPlacementName() {
        return "开屏";
    }
}
