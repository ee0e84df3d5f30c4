/*
 * Shows a screen with a native ad slot and a button that opens AIActivity. The ad frame is looked
 * up in initView, and initData then requests the ad and wires the button.
 */
package com.alvinor.file.scan.fragment;

import android.view.View;
import android.widget.FrameLayout;

import com.calbevik.common.CApplication;
import com.calbevik.common.activity.AIActivity;
import com.calbevik.common.ad.util.NativeAdUtil;
import com.calbevik.common.base.BaseFragment;
import com.alvinor.file.scan.R;

public class MainFragment3 extends BaseFragment {
    private NativeAdUtil nativeAdUtil;
    private FrameLayout atNativeAdView;

    @Override
    protected int setLayout() {
        return R.layout.fragment_main3;
    }

    @Override
    protected void initView() {
        atNativeAdView=fvbi(R.id.native_ad_view);
    }

    @Override
    protected void initClick() {

    }

    @Override
    protected void initData() {
        initNative();
        fvbi(R.id.btn_ai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toClass(AIActivity.class);
            }
        });
    }

    /**
     * The ad is loaded into the frame only when CApplication reports the SDK as open.
     */
    private void initNative() {
        nativeAdUtil = new NativeAdUtil();
        if (CApplication.getInstance().isSDKOpen()) {
            nativeAdUtil.loadNativeAd(getActivity(), "原生", atNativeAdView);
        }
    }
}
