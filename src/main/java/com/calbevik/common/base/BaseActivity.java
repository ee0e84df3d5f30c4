/*
 * Gives each subclass screen a fixed start-up order and shared helpers. onCreate sets the layout,
 * records the screen in CApplication and AppManager, then calls setView, setData and setClick in
 * that order; onDestroy closes the progress dialog and removes the screen from AppManager.
 * onResume checks CApplication's foreground flag and, when set, opens SplashAdShowActivity with
 * the placement named by getPlacementName. The title-bar helpers expect img_back, tv_title and
 * rl_title in the subclass layout.
 */
package com.calbevik.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevik.common.CApplication;
import com.calbevik.common.R;
import com.calbevik.common.ad.activity.SplashAdShowActivity;
import com.calbevik.common.util.AppManager;

/**
 * Base of every screen: layout, view/data/click set-up, navigation, one progress dialog,
 * the title bar of title_bar_layout and the hot-start splash ad.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public Context mContext;
    public BaseActivity activity;
    private ProgressDialog progressDialog;
    private View floatView;

    protected abstract int setLayout();

    protected abstract void setView();

    protected abstract void setData();

    protected abstract void setClick();

    protected abstract String getPlacementName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first so that setView can find its views through fvbi.
        setContentView(setLayout());
        mContext = this;
        activity = this;
        // The most recently created screen is recorded as CApplication's current activity.
        CApplication.getInstance().activity = this;
        AppManager.getInstance().addActivity(this);
        setView();
        setData();
        setClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CApplication app = CApplication.getInstance();
        // Hot start: back from the background, show the splash ad over this screen.
        if (app.isForeground()) {
            // The flag is cleared before the checks, so each return from the background triggers
            // at most one splash, even when the SDK is closed or no placement is named.
            app.setForeground(false);
            String name = getPlacementName();
            if (app.isSDKOpen() && !TextUtils.isEmpty(name)) {
                Bundle bundle = new Bundle();
                bundle.putString("placementId", app.getPlacementId(name));
                bundle.putBoolean("isBack", true);
                // SplashAdShowActivity receives the resolved placement id rather than the name,
                // plus isBack true and type 1.
                bundle.putInt("type", 1);
                toClass(SplashAdShowActivity.class, bundle);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the window goes away, so a showing dialog does not outlive
        // the screen.
        dissmiss();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public <T extends View> T fvbi(int id) {
        return findViewById(id);
    }

    public void toClass(Class<?> cls) {
        toClass(cls, null);
    }

    public void toClass(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Starts a screen by its fully qualified class name within this app's package.
     */
    public void toClass(String className) {
        startActivity(new Intent().setClassName(this, className));
    }

    public void showDialog(String title, String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        // One dialog is reused for every message; a finishing activity never shows it, since
        // showing on a dying window fails.
        if (!progressDialog.isShowing() && !isFinishing()) progressDialog.show();
    }

    public void dissmiss() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void setBack() {
        setBack(0);
    }

    public void setBack(int icon) {
        ImageView back = fvbi(R.id.img_back);
        // 0 keeps the icon from the layout; any other value is taken as a drawable resource id.
        if (icon != 0) back.setImageResource(icon);
        back.setOnClickListener(v -> finish());
    }

    public void setTitle(String title) {
        ((TextView) fvbi(R.id.tv_title)).setText(title);
    }

    public void setTitleBg(int colour) {
        fvbi(R.id.rl_title).setBackgroundColor(colour);
    }

    /** Removes the floating view if one is attached (nothing attaches one yet). */
    public void detachFloat() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
