/*
 * Loads and shows a splash ad through the bytedance open ad SDK inside a frame container, then
 * moves on. setData reads the placement id, target path, back flag and a type count from the
 * intent and starts the load. The load listener attaches the rendered view on success and calls
 * toNext on any load or render failure. The close listener uses the type count and the isSecond
 * flag to decide whether to load a second splash ad or leave. toNext either just finishes when
 * isBack is set, or opens the class named by path and then finishes.
 */
package com.calbevik.common.ad.activity;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.google.gson.Gson;
import com.calbevik.common.CApplication;
import com.calbevik.common.R;
import com.calbevik.common.ad.util.UIUtils;
import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class SplashAdShowActivity extends BaseActivity {
    private TTAdNative.CSJSplashAdListener mCSJSplashAdListener;
    private CSJSplashAd.SplashAdListener mCSJSplashInteractionListener;
    /**
     * setData overwrites this value with the "placementId" extra, which is null when the extra is
     * absent.
     */
    private String placementId = "103501783";
    private String scenarioId;
    private String path;
    private boolean isBack;
    private boolean isSecond;
    /**
     * Taken from the "type" extra (default 1): 1 shows a single ad, and 2 shows a second ad after
     * the first closes.
     */
    private int times;

    private FrameLayout mSplashContainer;

    @Override
    protected int setLayout() {
        return R.layout.activity_splash_ad_show;
    }

    @Override
    protected void setData() {
        placementId = getIntent().getStringExtra("placementId");
        scenarioId = getIntent().getStringExtra("scenarioId");
        isBack = getIntent().getBooleanExtra("isBack", false);
        path = getIntent().getStringExtra("path");
        times = getIntent().getIntExtra("type", 1);

        mSplashContainer = findViewById(R.id.fl_content);


        loadAndShowSplashAd();
    }

    private void loadAndShowSplashAd() {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId) //广告位id
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(this), UIUtils.getScreenHeightInPx(this))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build())
                .build();

        //创建广告加载对象
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);

        // The listeners are passed to loadSplashAd, so they must exist before the call; a second
        // load recreates them, while isSecond survives because it is a field.
        initListeners();
        //加载开屏广告
        ttAdNative.loadSplashAd(adSlot, mCSJSplashAdListener, 3500);
    }

    private void initListeners() {
        mCSJSplashAdListener = new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                Log.d("Const.TAG", "splash render success");
                // The interaction listener is attached before the view is shown, so show and close
                // events reach it.
                csjSplashAd.setSplashAdListener(mCSJSplashInteractionListener);
                View view = csjSplashAd.getSplashView();
                // A view can have only one parent, so it is detached first; clearing the container
                // lets a second ad replace the first.
                UIUtils.removeFromParent(view);
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(view);

            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                Log.d("Const.TAG", "splash load success");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                toNext();
                Log.d("Const.TAG", "splash load fail, errCode: " + csjAdError.getCode() + ", errMsg: " + csjAdError.getMsg());
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                toNext();
                Log.d("Const.TAG", "splash render fail, errCode: " + csjAdError.getCode() + ", errMsg: " + csjAdError.getMsg());
            }
        };
        //初始化开屏广告交互监听器
        mCSJSplashInteractionListener = new CSJSplashAd.SplashAdListener() {

            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                Log.d("Const.TAG", "splash show");
                printShowInfo(csjSplashAd);
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                Log.d("Const.TAG", "splash click");
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                Log.d("Const.TAG", "splash close");

                // With times 1, the first close sets isSecond and leaves. With times 2, the first
                // close loads a second ad, and the second close sets isBackWelcome and leaves.
                // With any other value, the first close only sets isSecond.
                if (!isSecond) {
                    isSecond = true;
                    if (times == 1) {
                        toNext();
                    }
                    if (times == 2) {
                        loadSecondSplashAd("开屏");
                    }
                } else if (isSecond && times == 2) {
                    CApplication.getInstance().isBackWelcome = true;
                    toNext();
                } else {
                    toNext();
                }
            }
        };
    }

    private void loadSecondSplashAd(String name) {
        // The placement id is replaced by the one CApplication maps to the given name before the
        // same load path runs again.
        placementId = CApplication.getInstance().getPlacementId(name);

        loadAndShowSplashAd();
    }

    /**
     * Uploads {"ecpm": value} as JSON under "ad_show_splash_1"; nothing is sent when the mediation
     * manager or its eCPM info is null.
     */
    public void printShowInfo(CSJSplashAd csjSplashAd) {
        MediationBaseManager manager = csjSplashAd.getMediationManager();
        if (manager != null) {
            MediationAdEcpmInfo showEcpm = manager.getShowEcpm();
            if (showEcpm != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("ecpm", showEcpm.getEcpm());
                LogUtil.getInstance().uploadUserLog("ad_show_splash_1", "1", new Gson().toJson(map));
            }
        }
    }

    private void toNext() {
        if (isBack) {
            finish();
        } else {
            // path must be a fully qualified class name, as built by the caller, for example
            // "<package>.activity.MainActivity".
            toClass(path);
            finish();
        }
    }


    @Override
    protected String getPlacementName() {
        return "";
    }

    @Override
    protected void setView() {

    }

    @Override
    protected void setClick() {

    }
}
