/*
 * A menu screen that lists three conversion tiles in a two-column grid and opens
 * ConversionNoticeActivity with a "type" from FileType for the tile tapped. It also loads content
 * from NativeAdUtil into the native_ad_view frame, but only when the application's isSDKOpen check
 * passes.
 */
package com.alvinor.file.scan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.calbevik.common.CApplication;
import com.calbevik.common.ad.util.NativeAdUtil;
import com.calbevik.common.base.BaseActivity;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.adapter.MainAdapter;
import com.alvinor.file.scan.util.FileType;

import java.util.ArrayList;
import java.util.List;

public class PDFConversionActivity extends BaseActivity {

    private RecyclerView rvList;

    private FrameLayout atNativeAdView;

    private NativeAdUtil nativeAdUtil;

    @Override
    protected int setLayout() {
        return R.layout.activity_pdfconversion;
    }

    @Override
    protected String getPlacementName() {
        return "开屏";
    }

    @Override
    protected void setView() {
        setBack();
        setTitle("PDF转换");
        rvList = fvbi(R.id.rv_list);
        atNativeAdView = fvbi(R.id.native_ad_view);
    }

    @Override
    protected void setData() {
        initAdapter();
        initNative();
    }

    private void initNative() {
        // The util is created even when loading is skipped, so the field is never null after
        // setData.
        nativeAdUtil = new NativeAdUtil();
        // When isSDKOpen is false, nothing is loaded into atNativeAdView and the frame stays as
        // the layout defines it.
        if (CApplication.getInstance().isSDKOpen()) {
            nativeAdUtil.loadNativeAd(activity, "原生", atNativeAdView);
        }

    }

    private void initAdapter() {
        List<Integer> data = new ArrayList<>();
        data.add(R.mipmap.icon_pdf_1_bg);
        data.add(R.mipmap.icon_pdf_2_bg);
        data.add(R.mipmap.icon_pdf_3_bg);
        MainAdapter adapter = new MainAdapter(R.layout.item_pdf_layout,data);
        // With two columns, the three tiles fill the first row and half of the second.
        rvList.setLayoutManager(new GridLayoutManager(mContext,2));
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Position maps to PDF, Word and Excel in list order, so the icons and the cases must
                // stay in the same order; any other position sends no "type".
                switch (position){
                    case 0:
                        bundle.putInt("type",FileType.PDF);
                        break;
                    case 1:
                        bundle.putInt("type",FileType.WORD);
                        break;
                    case 2:
                        bundle.putInt("type", FileType.EXCEL);
                        break;
                }
                toClass(ConversionNoticeActivity.class, bundle);
            }
        });
    }

    /**
     * All taps are handled by the adapter listener in initAdapter, so there is nothing to wire
     * here.
     */
    @Override
    protected void setClick() {

    }
}
