/*
 * A camera screen built on CameraActivity that gathers image paths from photos taken and from
 * gallery picks into one shared list. It updates a count badge, a rounded thumbnail of the latest
 * image and the Next button, then hands the list and "type" to ErasureActivity. The permission
 * button asks for confirmation before requesting storage and camera permissions together.
 */
package com.alvinor.file.scan.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.calbevik.common.R;
import com.calbevik.common.dialog.TopDialogUtil;
import com.calbevik.common.util.ImageLoaderManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.alvinor.file.scan.camera.CameraActivity;
import com.alvinor.file.scan.dialog.PaperErasureDialog;
import com.alvinor.file.scan.model.ImageData;
import com.alvinor.file.scan.myinterface.SaveImageToSdcardListener;

import java.util.ArrayList;
import java.util.List;

public class PaperErasureCameraActivity extends CameraActivity {

    private ImageView imgLastPhoto;
    private TextView tvSize, tvType, tvNext;
    /**
     * Read from the intent with a default of 0; 1 only changes the label, and the value is
     * forwarded unchanged to ErasureActivity.
     */
    private int type;
    private List<String> paths;

    @Override
    protected void setView() {
        setBack(R.mipmap.img_back_white_bg);
        setTitleBg(Color.BLACK);
        tvSize = fvbi(com.alvinor.file.scan.R.id.tv_size);
        imgLastPhoto = fvbi(com.alvinor.file.scan.R.id.img_paper_erasure);
        // These assign fields declared by CameraActivity; setClick later dereferences
        // btnPermission, so it relies on this assignment.
        previewView = fvbi(com.alvinor.file.scan.R.id.preview_view);
        rlContent = fvbi(com.alvinor.file.scan.R.id.rl_container);
        llPermission = fvbi(com.alvinor.file.scan.R.id.ll_permission);
        btnPermission = fvbi(com.alvinor.file.scan.R.id.btn_permission);
        tvType = fvbi(com.alvinor.file.scan.R.id.tv_type);
        tvNext = fvbi(com.alvinor.file.scan.R.id.tv_next);
    }

    @Override
    protected void setData() {
        // The single list shared by taking photos, gallery picks and the Next button; it is
        // created fresh each time setData runs.
        paths = new ArrayList<>();
        type = getIntent().getIntExtra("type",0);
        if(type == 1){
            tvType.setText("提取题目");
        }
        new PaperErasureDialog(mContext, com.alvinor.file.scan.R.mipmap.paper_erasure_dialog_bg,"一键去手写，轻松拍试卷").show();
    }

    @Override
    protected String getPlacementName() {
        return "开屏";
    }

    @Override
    protected int setLayout() {
        return com.alvinor.file.scan.R.layout.activity_paper_erasure;
    }

    @Override
    protected void setClick() {
        fvbi(com.alvinor.file.scan.R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvNext is made visible only after a path has been added, so this usually
                // forwards a non-empty list.
                ImageData imageData = new ImageData();
                imageData.setPathList(paths);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",imageData);
                bundle.putInt("type",type);
                toClass(ErasureActivity.class,bundle);
            }
        });
        fvbi(com.alvinor.file.scan.R.id.img_check_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code must match the case in onActivityResult. The limit of 9 applies
                // to one pick, and "paths" keeps growing across picks and photos, so the total can
                // exceed 9.
                PictureSelector.create(PaperErasureCameraActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(9)
                        .imageSpanCount(3)
                        .selectionMode(100)
                        .glideOverride(160, 160)
                        .previewImage(true)
                        .isCamera(false)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
        fvbi(com.alvinor.file.scan.R.id.ll_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // takePhoto comes from CameraActivity; a callback with isOk false leaves the list,
                // badge and thumbnail unchanged.
                takePhoto(new SaveImageToSdcardListener() {
                    @Override
                    public void saveListener(boolean isOk, String path) {
                        if(isOk){
                            paths.add(path);
                            // Badge shows the running total, e.g. "3" after three successful
                            // photos.
                            tvSize.setText(""+paths.size());
                            // The thumbnail always shows the newest photo, with corner radius 15.
                            ImageLoaderManager.loadRoundImage(mContext,path,imgLastPhoto,15);
                            if(paths.size() > 0){
                                tvSize.setVisibility(View.VISIBLE);
                                tvNext.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
        btnPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setIcon(R.mipmap.icon_logo_bg)//设置标题的图片
                        .setTitle("提示")//设置对话框的标题
                        .setMessage("此功能需要拍照权限是否同意(权限用于拍照用于扫描文件)")//设置对话框的内容
                        //设置对话框的按钮
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                TopDialogUtil.getInstance().showTopDialog("相机权限说明\n开启后才能进行拍摄",mContext);
                                String[] permissions = new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA
                                };
                                // Request code 200 asks for both permissions in one prompt;
                                // choosing the negative button only closes the dialog, and nothing
                                // is requested.
                                ActivityCompat.requestPermissions(PaperErasureCameraActivity.this, permissions, 200);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base classes still see every result.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // gallery selection result
            case PictureConfig.CHOOSE_REQUEST:
                // A cancelled pick changes nothing.
                if(resultCode == RESULT_OK){
                    List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
                    // An empty result leaves the badge and thumbnail untouched.
                    if(media.size() > 0){
                        for (LocalMedia item : media) {
                            // Picks are appended after existing paths in selection order; e.g.
                            // after two photos, picking three gives a badge of "5" and a thumbnail
                            // of paths.get(4), the last item picked.
                            paths.add(item.getPath());
                        }
                        tvSize.setText(""+paths.size());
                        if(paths.size() > 0){
                            tvSize.setVisibility(View.VISIBLE);
                            tvNext.setVisibility(View.VISIBLE);
                        }
                        ImageLoaderManager.loadRoundImage(mContext,paths.get(paths.size()-1),imgLastPhoto,15);
                    }
                }
                break;
        }
    }
}
