/*
 * Scans a document from the camera or the gallery, crops it in place and opens SavePhotoActivity
 * with the cropped file. Both sources end in showPhoto, which swaps in a new CropImageFragment and
 * reveals the crop area and the next button. The next button asks that fragment to save, so it
 * works only after showPhoto has run. Subclasses can override showPhoto to send the photo
 * elsewhere.
 */
package com.alvinor.file.scan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvinor.file.scan.R;
import com.alvinor.file.scan.camera.CameraActivity;
import com.alvinor.file.scan.fragment.CropImageFragment;
import com.alvinor.file.scan.model.ImageData;
import com.calbevik.common.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档扫描：拍照或从相册选一张，裁剪后进入保存页
 */
public class PublicCameraActivity extends CameraActivity {

    /**
     * Null until showPhoto runs, and replaced each time a new photo is shown.
     */
    private CropImageFragment cropImageFragment;

    @Override
    protected int setLayout() {
        return R.layout.activity_public_camera;
    }

    @Override
    protected String getPlacementName() {
        return "开屏";
    }

    @Override
    protected void setView() {
        setBack();
        setTitle("文档扫描");
        // Assigns the inherited preview, container and permission fields from this layout.
        previewView = fvbi(R.id.preview_view);
        rlContent = fvbi(R.id.rl_container);
        llPermission = fvbi(R.id.ll_permission);
        btnPermission = fvbi(R.id.btn_permission);
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setClick() {
        // A successful capture goes to showPhoto; a failure only shows a toast.
        fvbi(R.id.ll_take_photo).setOnClickListener(v -> takePhoto((ok, path) -> {
            if (ok) {
                showPhoto(path);
            } else {
                ToastUtil.showShortToast("拍照失败");
            }
        }));
        // Gallery picking allows a single image.
        fvbi(R.id.img_check_photo).setOnClickListener(v -> PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .glideOverride(160, 160)
                .previewImage(true)
                .isCamera(false)
                .forResult(PictureConfig.CHOOSE_REQUEST));
        // Relies on showPhoto having created the fragment, which is also what makes this button
        // visible.
        fvbi(R.id.tv_next).setOnClickListener(v -> cropImageFragment.saveImage((ok, path) -> {
            if (ok) {
                ImageData imageData = new ImageData();
                List<String> list = new ArrayList<>();
                list.add(path);
                imageData.setPathList(list);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", imageData);
                // The next page gets a one-element path list holding the cropped file.
                toClass(SavePhotoActivity.class, bundle);
            } else {
                ToastUtil.showShortToast("保存失败");
            }
        }));
    }

    /**
     * 在本页的裁剪区显示照片
     */
    protected void showPhoto(String path) {
        cropImageFragment = new CropImageFragment(path);
        // commitNow attaches the fragment at once, and replace drops any earlier crop fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_crop, cropImageFragment).commitNow();
        fvbi(R.id.fl_crop).setVisibility(View.VISIBLE);
        fvbi(R.id.tv_next).setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
            // An empty pick is ignored, and only the first item is used.
            if (media.size() > 0) {
                showPhoto(media.get(0).getPath());
            }
        }
    }
}
