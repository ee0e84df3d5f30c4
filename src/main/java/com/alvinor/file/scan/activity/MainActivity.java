/*
 * Hosts the app's main screen: a bottom navigation bar with three tab fragments, plus a web view
 * used for promotion. During setup it first requests update information and loads an interstitial
 * ad, then builds the bar. Update data is fetched from a remote endpoint, converted, and shown in
 * an UpdateDialog only when its isForce value is 0 or 1. On each resume, the web view is set up
 * from the application's promote data when that data exists and its media switch is 1. A
 * reward-video flow gates opening PublicCameraActivity when the ad SDK is switched on.
 */
package com.alvinor.file.scan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.calbevik.common.CApplication;
import com.calbevik.common.ad.myinterface.IntersititialAdListener;
import com.calbevik.common.ad.myinterface.RewardVideoExListener;
import com.calbevik.common.ad.util.InterstitialAdUtil;
import com.calbevik.common.ad.util.RewardVideoAdUtil;
import com.calbevik.common.ad.util.WebAdUtil;
import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.dialog.UpdateDialog;
import com.calbevik.common.model.UpdateData;
import com.calbevik.common.model.UpdateModel;
import com.calbevik.common.myinterface.UpdateListener;
import com.calbevik.common.net.ConvertUtil;
import com.calbevik.common.net.GenericsCallback;
import com.calbevik.common.net.HttpBuiler;
import com.calbevik.common.net.JsonGenericsSerializator;
import com.calbevik.common.util.AppManager;
import com.calbevik.common.util.PackageUtils;
import com.calbevik.common.util.ToastUtil;
import com.next.easynavigation.view.EasyNavigationBar;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.fragment.MainFragment1;
import com.alvinor.file.scan.fragment.MainFragment2;
import com.alvinor.file.scan.fragment.MainFragment4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MainActivity extends BaseActivity {
    private EasyNavigationBar navigationBar;
    /**
     * The tab titles, normalIcon, selectIcon and the fragments list are matched by index, so all
     * four must keep the same length and order; each has three entries now.
     */
    private final String[] tabText = {"首页","文件","我的"};
    //未选中icon
    private final int[] normalIcon = {R.mipmap.icon_main_normal_1_bg,R.mipmap.icon_main_normal_2_bg,R.mipmap.icon_main_normal_4_bg};
    //选中时icon
    private final int[] selectIcon = {R.mipmap.icon_main_press_1_bg,R.mipmap.icon_main_press_2_bg,R.mipmap.icon_main_press_4_bg};

    private List<Fragment> fragments = new ArrayList<>();
    private WebView webView;
    private ImageView imgWebView;
    /**
     * Set from the reward callback and read when the ad closes; it keeps its last value between ad
     * views.
     */
    private boolean isRewarded;

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void setView() {
        navigationBar=fvbi(R.id.navigationBar);
        webView=fvbi(R.id.webview);
        imgWebView=fvbi(R.id.img_start_webView);
    }

    @Override
    protected void setData() {
        update();
        showInterstitialAd();
        // Inflated without a parent and handed to the navigation bar as its extra custom view.
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_add_view, null);
        //初始化fragment
        fragments.add(new MainFragment1());
        fragments.add(new MainFragment2());
        fragments.add(new MainFragment4());
        // Selected and unselected text colours are both black, so only the icon changes to mark
        // the active tab.
        navigationBar.titleItems(tabText)
                .fragmentList(fragments)
                .fragmentManager(getSupportFragmentManager())
                .selectIconItems(selectIcon)
                .normalIconItems(normalIcon)
                .canScroll(false)
                .msgPointLeft(-10)
                .msgPointTop(-10)
                .msgPointTextSize(9)
                .msgPointSize(18)
                .navigationHeight(60)
                .addCustomView(view)
                .selectTextColor(Color.parseColor("#000000"))  //选中高亮
                .normalTextColor(Color.parseColor("#000000"))
                .build();

    }

    private void showRewardAd() {
        // When the SDK is off, no ad is loaded and the camera screen opens at once.
        if (CApplication.getInstance().isSDKOpen()) {

        } else {
            toClass(PublicCameraActivity.class);
            return;
        }
        // This progress dialog is closed by both the failure callback and the loaded callback.
        showDialog("提示", "获取中，请稍后...");
        RewardVideoAdUtil.getInstance().loadAd("激励视频", activity, new RewardVideoExListener() {
            @Override
            public void onRewardFailed(String msg) {
                // A failed load still lets the user into the camera screen.
                dissmiss();
                toClass(PublicCameraActivity.class);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                dissmiss();
                ToastUtil.showShortToast("观看完激励视频后开始使用");
                RewardVideoAdUtil.getInstance().showAd(activity);
            }

            @Override
            public void onReward(boolean isReward) {
                isRewarded = isReward;
            }

            @Override
            public void onClose() {
                // Only a granted reward opens the camera; closing without one leaves the user on
                // this screen.
                if (isRewarded) {
                    toClass(PublicCameraActivity.class);
                }
            }
        });
    }

    @Override
    protected void setClick() {
    }

    private void showInterstitialAd() {
        //插屏广告
        InterstitialAdUtil.getInstance().loadAd(activity, "插屏", new IntersititialAdListener() {
            @Override
            public void adLoaded() {
                // The ad is shown as soon as it loads.
                InterstitialAdUtil.getInstance().showInterstitialFullAd();
            }

            @Override
            public void adClose() {

            }

            @Override
            public void adLoadFail() {

            }
        });

    }

    private void update() {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", getString(R.string.appId));
        params.put("channelCode", CApplication.getInstance().channel);
        params.put("packageName", PackageUtils.getPackageName(mContext));
        // The version sent is a fixed 1 rather than the installed version.
        params.put("appVersion", 1);
        HttpBuiler.getBuilder("https://api.example/yg-api/app/package/getPromote", params).build().execute(new GenericsCallback<UpdateModel>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(UpdateModel response, int id) {
                ConvertUtil<UpdateModel> convertUtil = new ConvertUtil<>(mContext);
                UpdateData updateData = convertUtil.convert(response);
                // A failed conversion or a missing isForce ends here without any dialog.
                if (updateData == null || updateData.getIsForce() == null) {
                    return;
                }
                int isForce = updateData.getIsForce();
                // Any other isForce value also shows nothing; the dialog is built only for 0 and
                // 1.
                if (isForce != 0 && isForce != 1) {
                    return;
                }
                new UpdateDialog(mContext, updateData, new UpdateListener() {
                    @Override
                    public void update() {
                        // Opens the update URL with whatever app handles ACTION_VIEW for it.
                        Uri uri = Uri.parse(updateData.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }

                    @Override
                    public void exit() {
                        // Exit closes the whole app through AppManager, not just this screen.
                        AppManager.getInstance().appExit();
                    }

                    @Override
                    public void dismiss() {

                    }
                }).show();

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The promote data is read from the application object; when it is null, nothing is set
        // up.
        if (CApplication.getInstance().getPromoteWebData() == null) {
            return;
        }
        if (CApplication.getInstance().getPromoteWebData().getMediaSwitch()== 1) {
            // Runs on every resume, so the web view is initialised again each time the screen
            // returns to the foreground.
            WebAdUtil.getInstance().initWebView(webView, mContext, new DisplayMetrics(), CApplication.getInstance().getPromoteWebData().getPutLink(), getString(R.string.appId), CApplication.getInstance().channel, getString(R.string.promoteAppId));

        }
    }

    @Override
    protected String getPlacementName() {
        return "开屏";
    }
}
