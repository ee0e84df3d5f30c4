/*
 * Removes handwriting from a batch of photos one at a time and pages through the results. setData
 * starts the chain, and each successful response adds one entry to results and then triggers the
 * next upload, so uploads run strictly in order. The size of results is both the index of the next
 * photo and the measure of progress. Paging and saving use results only after showResults has set
 * the adapter, and saving is refused until every photo has a result.
 */
package com.alvinor.file.scan.activity;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alvinor.file.scan.R;
import com.alvinor.file.scan.dialog.DownloadFilesDialog;
import com.alvinor.file.scan.model.ImageData;
import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.model.PublicData;
import com.calbevik.common.myinterface.DownloadListener;
import com.calbevik.common.net.GenericsCallback;
import com.calbevik.common.net.JsonGenericsSerializator;
import com.calbevik.common.util.ImageLoaderManager;
import com.calbevik.common.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 去手写：依次上传每张照片（file + type），结果分页显示（与智能抠图同一布局），保存时全部下载到Download/photo
 */
public class ErasureActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView tvSize;
    /**
     * Local photo paths from the incoming ImageData, in upload order.
     */
    private List<String> paths;
    /**
     * Result image locations, one per processed photo and in the same order as paths.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Sent with every upload as the "type" form field; it is 0 when the intent has no extra.
     */
    private int type;

    @Override
    protected int setLayout() {
        return R.layout.activity_intelligent_image_cutout;
    }

    @Override
    protected String getPlacementName() {
        return "开屏";
    }

    @Override
    protected void setView() {
        setBack();
        setTitle("去手写");
        viewPager = fvbi(R.id.vp_content);
        tvSize = fvbi(R.id.tv_size);
    }

    @Override
    protected void setData() {
        type = getIntent().getIntExtra("type", 0);
        ImageData imageData = (ImageData) getIntent().getSerializableExtra("data");
        paths = imageData.getPathList();
        // With an empty list nothing is uploaded and no adapter is ever set.
        if (!paths.isEmpty()) {
            upload();
        }
    }

    /**
     * 上传第results.size()张，全部完成后显示结果
     */
    private void upload() {
        showDialog("提示", "处理中...");
        // The next index is results.size(), so after two successes paths.get(2) is sent.
        File file = new File(paths.get(results.size()));
        // A missing file ends the chain, and earlier results are kept.
        if (!file.exists()) {
            ToastUtil.showShortToast("照片不存在");
            dissmiss();
            return;
        }
        try {
            // The file name is URL-encoded as UTF-8 in the multipart part.
            OkHttpUtils.post().addFile("file", URLEncoder.encode(file.getName(), "UTF-8"), file)
                    .addParams("type", String.valueOf(type))
                    .url("https://scan-api.example/yg-api/picture/erasure").build()
                    .execute(new GenericsCallback<PublicData>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showShortToast("转换失败");
                            dissmiss();
                        }

                        @Override
                        public void onResponse(PublicData response, int id) {
                            dissmiss();
                            // A non-200 code shows the server message and stops the chain, so the
                            // save button keeps refusing.
                            if (response.getCode() != 200) {
                                ToastUtil.showShortToast(response.getMessage());
                                return;
                            }
                            // The message field is taken as the result image location and is used
                            // later for display and download.
                            results.add(response.getMessage());
                            // The next upload starts only inside this response, which keeps the
                            // order and never has two requests running at once.
                            if (results.size() < paths.size()) {
                                upload();
                            } else {
                                showResults();
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception while building the request, such as from encoding, only closes the
            // dialog.
            dissmiss();
        }
    }

    private void showResults() {
        // The counter starts at the first page.
        tvSize.setText("1/" + results.size());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return results.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(mContext);
                ImageLoaderManager.loadImage(mContext, results.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are created in instantiateItem and removed here, matching
                // isViewFromObject's identity check.
                container.removeView((View) object);
            }
        });
    }

    @Override
    protected void setClick() {
        // The arrows step one page back or forward, and ViewPager clamps the index to the pages
        // that exist.
        fvbi(R.id.img_up).setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1));
        fvbi(R.id.img_down).setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Pages are zero-based, so the third page shows 3/n.
                tvSize.setText((i + 1) + "/" + results.size());
            }
        });
        fvbi(R.id.btn_next).setOnClickListener(v -> {
            // Saving is allowed only when every photo has a result.
            if (results.size() < paths.size()) {
                ToastUtil.showShortToast("处理中，请稍后...");
                return;
            }
            // Results go into a photo folder under the app-specific Downloads directory.
            String localPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/photo";
            // Every result location is downloaded, and on success the app returns to MainActivity.
            new DownloadFilesDialog(this, results, localPath, new DownloadListener() {
                @Override
                public void downloadSuccess(String msg) {
                    ToastUtil.showShortToast("下载完成");
                    toClass(MainActivity.class);
                }

                @Override
                public void downlaodFail() {
                    ToastUtil.showShortToast("下载失败");
                }
            }).show();
        });
    }
}
