/*
 * Shows a set of images one per page in a pager the user cannot swipe, with up and down buttons
 * and a position label such as 2/5. The image paths come from the ImageData extra named data, and
 * each path becomes a CutoutFragment. The save button collects a web URL from every fragment and
 * passes the list to DownloadFilesDialog. The dialog writes into a photo folder under the app's
 * downloads directory and, on success, opens MainActivity.
 */
package com.alvinor.file.scan.activity;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calbevik.common.adapter.FragmentAdapter;
import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.myinterface.DownloadListener;
import com.calbevik.common.util.ToastUtil;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.dialog.DownloadFilesDialog;
import com.alvinor.file.scan.fragment.CutoutFragment;
import com.alvinor.file.scan.model.ImageData;
import com.alvinor.file.scan.view.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

public class IntelligentImageCutoutActivity extends BaseActivity {
    private NonSwipeableViewPager viewPager;
    private TextView tvSize;
    private List<Fragment> fragmentList;
    private ImageData imageData;
    /**
     * Holds the incoming image paths until save is pressed, then the fragments' web URLs. The
     * counter and the down button read its size, which stays the same because both lists have one
     * entry per fragment.
     */
    private List<String> paths;
    private int defaultSize;
    private int successSize;

    @Override
    protected void setView() {
        setBack();
        viewPager = fvbi(R.id.vp_content);
        tvSize = fvbi(R.id.tv_size);
    }

    @Override
    protected void setData() {
        imageData = (ImageData) getIntent().getSerializableExtra("data");
        if (imageData != null) {
            paths = imageData.getPathList();
            // The label starts at 1 because the pager opens on page 0.
            tvSize.setText("1/" + paths.size());
            fragmentList = new ArrayList<>();
            for (String path : paths) {
                fragmentList.add(new CutoutFragment(path));
            }
            FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
            viewPager.setAdapter(adapter);
            // Keeps every page alive rather than only its neighbours, so each CutoutFragment still
            // exists when save reads its web URL.
            viewPager.setOffscreenPageLimit(fragmentList.size());

        }
    }

    @Override
    protected void setClick() {
        fvbi(R.id.img_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cur = viewPager.getCurrentItem();
                // Stops at the first page. The down handler likewise stops at index size - 1, for
                // example at index 4 of a five-image list.
                if (cur > 0) {
                    viewPager.setCurrentItem(cur - 1);
                }
            }
        });
        fvbi(R.id.img_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cur = viewPager.getCurrentItem();
                if (cur < paths.size() - 1) {
                    viewPager.setCurrentItem(cur + 1);
                }
            }
        });
        fvbi(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShortToast("保存中，请稍后...");
                successSize = 0;
                String localPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/photo";
                // Rebuilt from the fragments in pager order, so the download order matches the
                // page order.
                paths = new ArrayList<>();
                for (Fragment fragment : fragmentList) {
                    paths.add(((CutoutFragment) fragment).getWebUrl());
                }
                DownloadFilesDialog downloadFilesDialog = new DownloadFilesDialog(IntelligentImageCutoutActivity.this, paths, localPath, new DownloadListener() {
                    @Override
                    public void downloadSuccess(String msg) {
                        ToastUtil.showShortToast("下载完成");
                        toClass(MainActivity.class);
                    }

                    @Override
                    public void downlaodFail() {

                    }
                });
                downloadFilesDialog.show();

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onPageSelected(int i) {
                // Page indexes are zero-based, so selecting index 2 of 5 shows 3/5.
                tvSize.setText(String.format("%d/%d", i + 1, paths.size()));
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });
    }

    @Override
    protected String getPlacementName() {
        return "开屏";
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_intelligent_image_cutout;
    }
}
