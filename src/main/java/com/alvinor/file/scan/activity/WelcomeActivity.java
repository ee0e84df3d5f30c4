/*
 * Launch screen that shows a progress bar rising by one every 100 ms and an identifier text, and
 * sends both the main and guide routes to MainActivity.
 */
package com.alvinor.file.scan.activity;

import android.os.Handler;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.calbevik.common.activity.LaunchActivity;
import com.alvinor.file.scan.R;

/**
 * app启动页
 */
public class WelcomeActivity extends LaunchActivity {

    private NumberProgressBar npb;
    private TextView tvSsoaid;

    private int progress = 0;


    @Override
    protected void setView() {
        npb = fvbi(R.id.npb_welcome);
        tvSsoaid = fvbi(R.id.tv_ssoaid);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void setData() {
        initData();
    }

    @Override
    protected void setClick() {

    }

    @Override
    protected void initView() {
        // handler and runnable are inherited fields. The runnable reposts itself, so it keeps
        // adding 1 about ten times a second, and nothing in this class stops it.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                progress++;
                npb.setProgress(progress);
                handler.postDelayed(runnable, 100);
            }
        };
        handler.postDelayed(runnable, 100);
    }

    @Override
    protected void setSsoaid(String ssoaid) {
        // runOnUiThread lets the identifier arrive from any thread, since the text view may only
        // be changed on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvSsoaid.setText(ssoaid);
            }
        });
    }

    @Override
    protected void toMain() {
        toClass(MainActivity.class);
    }

    @Override
    protected void toGuide() {
        // The guide route also opens MainActivity, so both launch outcomes end on the same screen.
        toClass(MainActivity.class);
    }

    @Override
    protected String getPlacementName() {
        return "开屏";
    }
}
