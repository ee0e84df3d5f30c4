package com.alvinor.file.scan.camera;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alvinor.file.scan.myinterface.SaveImageToSdcardListener;
import com.calbevik.common.R;
import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.dialog.TopDialogUtil;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;

/**
 * 相机页面基类：子类在setView中设置previewView、rlContent、llPermission、btnPermission。
 * 有权限时预览并可拍照，没有时显示llPermission。
 */
public abstract class CameraActivity extends BaseActivity {

    protected PreviewView previewView;
    protected RelativeLayout rlContent;
    protected LinearLayout llPermission;
    protected Button btnPermission;
    private ImageCapture imageCapture;

    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 子类没有设置权限按钮时，使用同样的权限申请
        if (btnPermission != null && !btnPermission.hasOnClickListeners()) {
            btnPermission.setOnClickListener(v -> new AlertDialog.Builder(mContext)
                    .setIcon(R.mipmap.icon_logo_bg)
                    .setTitle("提示")
                    .setMessage("此功能需要拍照权限是否同意(权限用于拍照用于扫描文件)")
                    .setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        TopDialogUtil.getInstance().showTopDialog("相机权限说明\n开启后才能进行拍摄", mContext);
                        ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .create().show());
        }
        initCamera();
    }

    protected boolean checkPermission() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void initCamera() {
        if (!checkPermission()) {
            llPermission.setVisibility(View.VISIBLE);
            return;
        }
        llPermission.setVisibility(View.GONE);
        try {
            ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this);
            future.addListener(() -> {
                try {
                    ProcessCameraProvider provider = future.get();
                    Preview preview = new Preview.Builder().build();
                    preview.setSurfaceProvider(previewView.getSurfaceProvider());
                    ImageCapture capture = new ImageCapture.Builder().build();
                    provider.unbindAll();
                    provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture);
                    imageCapture = capture;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, ContextCompat.getMainExecutor(this));
        } catch (Exception e) {
            // 没有可用的相机（takePhoto回调失败）
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            TopDialogUtil.getInstance().dimissTopDialog();
            initCamera();
        }
    }

    /**
     * 拍照保存为JPEG（外部Download/photo下），回调 (true, path)；没有相机或拍照失败回调 (false, null)
     */
    protected void takePhoto(SaveImageToSdcardListener listener) {
        if (imageCapture == null) {
            listener.saveListener(false, null);
            return;
        }
        File dir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "photo");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        imageCapture.takePicture(new ImageCapture.OutputFileOptions.Builder(file).build(),
                ContextCompat.getMainExecutor(this), new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults results) {
                        listener.saveListener(true, file.getPath());
                    }

                    @Override
                    public void onError(@NonNull ImageCaptureException exception) {
                        listener.saveListener(false, null);
                    }
                });
    }
}
