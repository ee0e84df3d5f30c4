/*
 * Final step for one scanned photo. The photo at path can be moved into the chosen folder as a
 * PNG, handed to the gallery, or uploaded for conversion to PDF and then downloaded into that
 * folder. Every save handler reads path, filePath and the name typed in tvFileName, so path has to
 * be set in setData before any of them runs. A successful save opens MainActivity and finishes
 * this screen, while a failure leaves the screen open so the user can try again.
 */
package com.alvinor.file.scan.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevik.common.dialog.DownloadDialog;
import com.calbevik.common.model.PublicData;
import com.calbevik.common.myinterface.DownloadListener;
import com.calbevik.common.net.GenericsCallback;
import com.calbevik.common.net.JsonGenericsSerializator;
import com.calbevik.common.util.ImageLoaderManager;
import com.calbevik.common.util.ToastUtil;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.save.SaveActivity;
import com.alvinor.file.scan.util.FileManager;
import com.alvinor.file.scan.util.ImageSaveUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SavePhotoActivity extends SaveActivity {

    /**
     * Preview of the photo being saved, loaded from path in setData.
     */
    private ImageView img1;
    private FrameLayout flBanner;

    @Override
    protected void setView() {
        tvFolder = fvbi(R.id.tv_folder);
        tvFileName = fvbi(R.id.tv_file_name);
        rvList = fvbi(R.id.rv_list);
        img1 = fvbi(R.id.img_1);
        flBanner = fvbi(R.id.fl_banner);
    }

    @Override
    protected void setData() {
        // This runs before imageData is read on the next line. Only the first entry of its path
        // list is used, and an empty list would make get(0) throw.
        initSaveData();
        path = imageData.getPathList().get(0);
        ImageLoaderManager.loadImage(mContext,path,img1);
    }

    @Override
    protected void setClick() {
        initSaveClickListener();
        fvbi(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target is filePath, then the typed name, then .png. For example, folder
                // /storage/Scan and name receipt give /storage/Scan/receipt.png.
                if(FileManager.moveFile(path,filePath+"/"+tvFileName.getText().toString()+".png")){
                    ToastUtil.showShortToast("保存成功");
                    toClass(MainActivity.class);
                    finish();
                }else {
                    ToastUtil.showShortToast("保存失败");
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getPlacementName() {
        return "开屏";
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_save_photo;
    }

    @Override
    protected void saveToGallery() {
        // Hands the photo to the gallery under the typed name plus .png and leaves right away,
        // without waiting for any outcome.
        ImageSaveUtil.removeToGallery(mContext, path, tvFileName.getText().toString() + ".png");
        toClass(MainActivity.class);
        finish();

    }

    @Override
    protected void savePDF() {
        // The progress dialog opened here is closed on every exit: a missing file, an encoding
        // error, a network error, or any server reply.
        showDialog("提示", "转换中...");
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        // The list holds only the photo at path, but the existence check and the upload loop both
        // go over the whole list, so nothing is sent while any listed file is missing.
        List<File> files = new ArrayList<>();
        files.add(new File(path));
        for (File file : files) {
            if (!file.exists()) {
                ToastUtil.showShortToast("照片不存在");
                dissmiss();
                return;
            }
        }
        try {
            for (File file : files) {
                // Each file goes into a multipart field named files with its name URL-encoded, so
                // my scan.png is sent as my+scan.png. Every Java runtime supports the UTF-8
                // charset.
                postFormBuilder.addFile("files", URLEncoder.encode(file.getName(), "UTF-8"), file);
            }
        } catch (UnsupportedEncodingException e) {
            ToastUtil.showShortToast("添加图片错误");
            dissmiss();
        }

        postFormBuilder.url("https://convert.example/yg-api/baidu/ocr/picture/woedToPdf")
                .build().execute(new GenericsCallback<PublicData>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShortToast("转换失败");
                dissmiss();
            }

            @Override
            public void onResponse(PublicData response, int id) {
                dissmiss();
                // With code 200, the message field carries the download address of the PDF. With
                // any other code, it carries the text shown as the error.
                if (response.getCode() == 200) {
                    String url = response.getMessage();
                    // The PDF is downloaded into filePath under the typed name. Success ends the
                    // screen the same way the other save paths do, while failure only shows a
                    // toast.
                    new DownloadDialog(activity, url, filePath, tvFileName.getText().toString(), new DownloadListener() {
                        @Override
                        public void downloadSuccess(String path) {
                            ToastUtil.showShortToast("保存成功");
                            toClass(MainActivity.class);
                            finish();
                        }

                        @Override
                        public void downlaodFail() {
                            ToastUtil.showShortToast("保存失败");
                        }
                    }).show();
                } else {
                    ToastUtil.showShortToast(response.getMessage());
                }
            }
        });
    }

    @Override
    protected void saveImage() {
        // Same move-and-leave logic as the save button handler in setClick.
        if(FileManager.moveFile(path,filePath+"/"+tvFileName.getText().toString()+".png")){
            ToastUtil.showShortToast("保存成功");
            toClass(MainActivity.class);
            finish();
        }else {
            ToastUtil.showShortToast("保存失败");
        }
    }
}
