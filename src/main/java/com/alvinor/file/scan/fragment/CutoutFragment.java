/*
 * Uploads a local photo to a remote portrait cutout service as soon as the fragment's data is
 * initialized, then shows the returned image. upload shows a progress dialog and posts the file as
 * the multipart field "file". On a 200 response it stores the returned URL in webUrl and loads it
 * through Glide into the ImageView. saveImage later downloads from that stored URL through
 * DownloadDialog.
 */
package com.alvinor.file.scan.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calbevik.common.base.BaseFragment;
import com.calbevik.common.dialog.DownloadDialog;
import com.calbevik.common.model.PublicData;
import com.calbevik.common.myinterface.DownloadListener;
import com.calbevik.common.net.GenericsCallback;
import com.calbevik.common.net.JsonGenericsSerializator;
import com.calbevik.common.util.ToastUtil;
import com.alvinor.file.scan.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;

//智能抠图
public class CutoutFragment extends BaseFragment {


    /**
     * Displays the cutout result, not the original photo.
     */
    private ImageView cimgPhoto;
    private String path;

    /**
     * Set only when Glide finishes loading the result image.
     */
    private Bitmap bitmap;


    public CutoutFragment() {
    }

    /** The path is kept in the arguments, so a fragment the system recreates still has it. */
    public CutoutFragment(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        setArguments(bundle);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_cutout_layout;
    }

    @Override
    protected void initView() {
        cimgPhoto = fvbi(R.id.img_photo);
    }

    @Override
    protected void initData() {
        path = getArguments().getString("path");
        upload(path);
    }

    private void upload(String filePath) {
        // The dialog is shown before the file check, so each exit path below must call dissmiss.
        showDialog("提示", "抠图中...");
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.showShortToast("照片不存在");
            dissmiss();
            return;
        }
        try {
            // The multipart file name is URL-encoded as UTF-8 so that non-ASCII names survive.
            // UTF-8 is a standard charset, so the catch is not expected to run.
            postFormBuilder.addFile("file", URLEncoder.encode(file.getName(), "UTF-8"), file);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // JsonGenericsSerializator parses the response body into PublicData, while onError covers
        // failed calls.
        postFormBuilder.url("https://cutout.example/yg-api/baidu/picture/portrait").build().execute(new GenericsCallback<PublicData>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShortToast("转换失败");
                dissmiss();
            }

            @Override
            public void onResponse(PublicData response, int id) {
                // Closes the dialog for any response. A code other than 200 leaves the view empty
                // and webUrl unchanged.
                dissmiss();
                if (response.getCode() == 200) {

                    // On success, the message field carries the URL of the result image rather
                    // than text.
                    String url = response.getMessage();
                    webUrl = url;
                    Glide.with(CutoutFragment.this.mContext).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            bitmap = resource;
                            cimgPhoto.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    /**
     * Stays null until a 200 response arrives. Both getWebUrl and saveImage read it.
     */
    private String webUrl;

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * Downloads the result image (webUrl) to Downloads/photo/<millis>.png in the app-specific
     * external directory. The dialog receives the listener for the result.
     */
    public void saveImage(DownloadListener downloadListener) {
        String saveDirPath = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/photo";
        String fileName = System.currentTimeMillis() + ".png";
        DownloadDialog downloadDialog = new DownloadDialog(getActivity(), webUrl, saveDirPath, fileName, downloadListener);
        downloadDialog.show();
    }

    @Override
    protected void initClick() {

    }

}
