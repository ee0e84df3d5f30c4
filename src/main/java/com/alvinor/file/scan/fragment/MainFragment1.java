/*
 * Builds the home screen from two feature grids and a native ad slot, and routes each tapped
 * feature to its page. Both grids turn a tap position into one page index, which showRewardAd
 * uses. When the ad SDK is open, a rewarded video must either be watched through or fail to load
 * before toOtherPage opens the page; otherwise the page opens at once. Index 8 opens an image
 * picker instead of a page, and onActivityResult sends the picked image paths to the cutout
 * screen.
 */
package com.alvinor.file.scan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.calbevik.common.CApplication;
import com.calbevik.common.ad.myinterface.RewardVideoExListener;
import com.calbevik.common.ad.util.NativeAdUtil;
import com.calbevik.common.ad.util.RewardVideoAdUtil;
import com.calbevik.common.base.BaseFragment;
import com.calbevik.common.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.activity.ConversionNoticeActivity;
import com.alvinor.file.scan.activity.IdCardCameraActivity;
import com.alvinor.file.scan.activity.ImageStitchingActivity;
import com.alvinor.file.scan.activity.IntelligentImageCutoutActivity;
import com.alvinor.file.scan.activity.PDFConversionActivity;
import com.alvinor.file.scan.activity.PaperErasureCameraActivity;
import com.alvinor.file.scan.activity.PublicCameraActivity;
import com.alvinor.file.scan.activity.TextExtractionCameraActivity;
import com.alvinor.file.scan.activity.TranslateCameraActivity;
import com.alvinor.file.scan.adapter.MainAdapter;
import com.alvinor.file.scan.adapter.MainAdapter2;
import com.alvinor.file.scan.model.ImageData;
import com.alvinor.file.scan.model.SetData;
import com.alvinor.file.scan.util.FileType;

import java.util.ArrayList;
import java.util.List;

//首页
public class MainFragment1 extends BaseFragment {

    private RecyclerView rvList1, rvList2;
    /**
     * Container into which the native ad is loaded.
     */
    private FrameLayout atNativeAdView;
    private NativeAdUtil nativeAdUtil;

    /**
     * Set by the reward callback and read when the ad closes, so the callbacks of the current ad
     * attempt share it.
     */
    boolean isRewarded = false;

    @Override
    protected int setLayout() {
        return R.layout.fragment_main1;
    }

    @Override
    protected void initView() {
        rvList1 = fvbi(R.id.rv_list1);
        rvList2 = fvbi(R.id.rv_list2);
        atNativeAdView = fvbi(R.id.native_ad_view);
    }

    @Override
    protected void initData() {
        initAdapter1();
        initAdapter2();
        initNative();
    }

    private void initNative() {
        // The helper is always created, but an ad is requested only when the SDK is open.
        nativeAdUtil = new NativeAdUtil();
        if (CApplication.getInstance().isSDKOpen()) {
            nativeAdUtil.loadNativeAd(getActivity(), "原生", atNativeAdView);
        }
    }

    @Override
    protected void initClick() {

    }

    private void initAdapter1() {
        // Four image tiles in a two-column grid. For example, the third tile (position 2) leads to
        // page 4, IdCardCameraActivity.
        List<Integer> imageList = new ArrayList<>();
        imageList.add(R.mipmap.icon_main_1_1_bg);
        imageList.add(R.mipmap.icon_main_1_2_bg);
        imageList.add(R.mipmap.icon_main_1_3_bg);
        imageList.add(R.mipmap.icon_main_1_4_bg);
        MainAdapter mainAdapter = new MainAdapter(R.layout.item_main_layout, imageList);
        rvList1.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvList1.setAdapter(mainAdapter);
        mainAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // These entries map to pages 2..5 in toOtherPage
                showRewardAd(position + 2);
            }
        });


    }

    /**
     * Positions 0 and 1 are passed unchanged and 2..4 map to 6..8, so they share the switch in
     * toOtherPage with the first grid without overlapping it.
     */
    private void initAdapter2() {
        // Five labelled tiles in a four-column grid, so the fifth wraps onto a second row.
        List<SetData> dataList = new ArrayList<>();
        dataList.add(new SetData(R.mipmap.icon_main_type_1_bg, "PDF转换"));
        dataList.add(new SetData(R.mipmap.icon_main_type_3_bg, "图片拼接"));
        dataList.add(new SetData(R.mipmap.icon_main_type_4_bg, "拍照翻译"));
        dataList.add(new SetData(R.mipmap.icon_main_type_5_bg, "去手写"));
        dataList.add(new SetData(R.mipmap.icon_main_type_6_bg, "智能抠图"));

        MainAdapter2 mainAdapter2 = new MainAdapter2(dataList);
        rvList2.setLayoutManager(new GridLayoutManager(mContext, 4));
        rvList2.setAdapter(mainAdapter2);
        mainAdapter2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Example: the fourth tile (position 3) becomes 7 and opens
                // PaperErasureCameraActivity, and the fifth becomes 8 and opens the picker.
                showRewardAd(position < 2 ? position : position + 4);
            }
        });
    }

    private void showRewardAd(int position){
        if (CApplication.getInstance().isSDKOpen()) {
            // Reset on every attempt so that a reward from an earlier ad cannot unlock this page.
            isRewarded = false;
            showDialog("提示", "获取中，请稍后...");
            // The listener captures position, so the page chosen at tap time is the one opened
            // when the callbacks fire.
            RewardVideoAdUtil.getInstance().loadAd("激励视频", getActivity(), new RewardVideoExListener() {
                @Override
                public void onRewardFailed(String msg) {
                    dissmiss();
                    // A failed ad load still lets the user through.
                    toOtherPage(position);
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    dissmiss();
                    ToastUtil.showShortToast("观看完激励时候后开始使用");
                    // The dialog closes once the ad is ready, just before it is shown.
                    RewardVideoAdUtil.getInstance().showAd(getActivity());
                }

                @Override
                public void onReward(boolean isAdded) {
                    isRewarded = isAdded;
                }

                @Override
                public void onClose() {
                    // Closing the ad without a reward opens nothing, and the user has to tap
                    // again.
                    if (isRewarded) {
                        toOtherPage(position);
                    }
                }
            });
        } else {
            // Without the SDK no ad is involved, and the page opens directly.
            toOtherPage(position);
        }
    }

    /**
     * Positions outside 0..8 do nothing. The bundle is filled only for case 5.
     */
    private void toOtherPage(int position) {
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                toClass(PDFConversionActivity.class);
                break;
            case 1:
                toClass(ImageStitchingActivity.class);
                break;
            case 2:
                toClass(PublicCameraActivity.class);
                break;
            case 3:
                toClass(TextExtractionCameraActivity.class);
                break;
            case 4:
                toClass(IdCardCameraActivity.class);
                break;
            case 5:
                // ConversionNoticeActivity receives the Excel file type under the key type.
                bundle.putInt("type", FileType.EXCEL);
                toClass(ConversionNoticeActivity.class, bundle);
                break;
            case 6:
                toClass(TranslateCameraActivity.class);
                break;
            case 7:
                toClass(PaperErasureCameraActivity.class);
                break;
            case 8:
                // Opens the gallery for images only, with up to 9 selections shown 3 per row,
                // preview enabled and no camera entry. The result returns to onActivityResult
                // under PictureConfig.CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(9)
                        .imageSpanCount(3)
                        .selectionMode(100)
                        .glideOverride(160, 160)
                        .previewImage(true)
                        .isCamera(false)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker's request code with RESULT_OK. An empty selection opens nothing.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // obtainMultipleResult reads the picked items from the result intent.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                // Only the file path of each LocalMedia is kept, in selection order.
                List<String> imgList = new ArrayList<>();
                for (LocalMedia localMedia : selectList) {
                    imgList.add(localMedia.getPath());
                }
                ImageData imageData = new ImageData();
                imageData.setPathList(imgList);
                Bundle bundle = new Bundle();
                // The paths travel as a serializable ImageData under the key data.
                bundle.putSerializable("data", imageData);
                toClass(IntelligentImageCutoutActivity.class, bundle);
            }

        }
    }
}
