/*
 * Camera screen for photo translation. A photo taken through the inherited takePhoto, or one image
 * picked from the gallery, becomes the only entry in paths and is uploaded as a multipart form to
 * the text-extraction endpoint. When the server answers with code 200, the returned strings are
 * joined, and the text and current language label are appended to paths. That list then goes to
 * EditTranslateActivity inside an ImageData, together with the target code held in to. The
 * language dialog changes both to and the label in tvZh, so a choice made before sending is
 * carried along. The gallery button and the permission button both ask for storage and camera
 * access when it is missing.
 */
package com.alvinor.file.scan.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.calbevik.common.R;
import com.calbevik.common.dialog.TopDialogUtil;
import com.calbevik.common.model.PublicData;
import com.calbevik.common.net.GenericsCallback;
import com.calbevik.common.net.JsonGenericsSerializator;
import com.calbevik.common.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.alvinor.file.scan.camera.CameraActivity;
import com.alvinor.file.scan.dialog.PaperErasureDialog;
import com.alvinor.file.scan.dialog.SelectLanguageDialog;
import com.alvinor.file.scan.model.ImageData;
import com.alvinor.file.scan.myinterface.SaveImageToSdcardListener;
import com.alvinor.file.scan.myinterface.SelectLanguageListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TranslateCameraActivity extends CameraActivity {

    private TextView tvEn, tvZh, tvSize, tvNext;

    /**
     * Once an image exists, index 0 holds the one most recently taken or picked; each new image
     * clears the list first, so upload and the resend button both work on that single path.
     */
    private List<String> paths;

    private ImageView imgLastPhoto;

    /**
     * Target language code passed on to the edit screen; it starts as "zh" and is replaced by
     * whatever code the language dialog returns.
     */
    private String to = "zh";


    @Override
    protected void setView() {
        setBack(R.mipmap.img_back_white_bg);
        setTitleBg(Color.BLACK);
        // The preview, container, permission layout and permission button are inherited fields,
        // bound here from this screen's own layout.
        previewView = fvbi(com.alvinor.file.scan.R.id.preview_view);
        rlContent = fvbi(com.alvinor.file.scan.R.id.rl_container);
        llPermission = fvbi(com.alvinor.file.scan.R.id.ll_permission);
        btnPermission = fvbi(com.alvinor.file.scan.R.id.btn_permission);
        tvEn = fvbi(com.alvinor.file.scan.R.id.tv_en);
        tvZh = fvbi(com.alvinor.file.scan.R.id.tv_zh);
        tvSize = fvbi(com.alvinor.file.scan.R.id.tv_size);
        tvNext = fvbi(com.alvinor.file.scan.R.id.tv_next);
        imgLastPhoto = fvbi(com.alvinor.file.scan.R.id.img_paper_erasure);
    }

    @Override
    protected int setLayout() {
        return com.alvinor.file.scan.R.layout.activity_translate;
    }

    @Override
    protected void setData() {
        // Created before any click handler can run, since every handler below reads or clears the
        // list.
        paths = new ArrayList<>();
        // An intro dialog with a background image and a one-line description appears each time the
        // data step runs.
        PaperErasureDialog paperErasureDialog = new PaperErasureDialog(mContext, com.alvinor.file.scan.R.mipmap.translate_camera_dialog_bg, "拍摄英文内容，图像中的英文直接变成中文");
        paperErasureDialog.show();
    }

    @Override
    protected void setClick() {
        fvbi(com.alvinor.file.scan.R.id.ll_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // takePhoto reports through the listener; a failed save leaves paths and the
                // screen unchanged.
                takePhoto(new SaveImageToSdcardListener() {
                    @Override
                    public void saveListener(boolean isSucceed, String path) {
                        if (isSucceed) {
                            // Clearing before adding keeps the new shot alone at index 0 and drops
                            // the text and label left by any earlier send.
                            paths.clear();
                            paths.add(path);
                            upload(path);
                        }
                    }
                });
            }
        });
        fvbi(com.alvinor.file.scan.R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-sends the photo stored at index 0, once there is one.
                if (paths.isEmpty()) {
                    ToastUtil.showShortToast("请先拍照或选择图片");
                    return;
                }
                upload(paths.get(0));
            }
        });
        fvbi(com.alvinor.file.scan.R.id.tv_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the current code so it can mark it. A choice updates only to
                // and the label, and nothing is sent until the next upload.
                SelectLanguageDialog selectLanguageDialog = new SelectLanguageDialog(mContext, to, new SelectLanguageListener() {
                    @Override
                    public void setLanguageListener(String language, String code) {
                        to = code;
                        tvZh.setText(language);
                    }
                });
                selectLanguageDialog.show();
            }
        });

        fvbi(com.alvinor.file.scan.R.id.img_check_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With permission, opens the picker limited to one image, with three thumbnails
                // per row, no camera tile and preview turned on.
                if (checkPermission()) {
                    // The request code must match the check in onActivityResult, or the picked
                    // image is ignored.
                    PictureSelector.create(TranslateCameraActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .imageSpanCount(3)
                            .selectionMode(PictureConfig.SINGLE)
                            .glideOverride(160, 160)
                            .previewImage(true)
                            .isCamera(false)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                } else {
                    // Without permission, this first explains why camera access is needed. Only on
                    // confirm does it show a top banner and request storage and camera together
                    // under request code 200; cancel just closes the dialog.
                    new AlertDialog.Builder(mContext).setIcon(R.mipmap.icon_logo_bg).setTitle("提示").setMessage("此功能需要拍照权限是否同意(权限用于拍照用于扫描文件)").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            TopDialogUtil.getInstance().showTopDialog("相机权限说明\n开启后才能进行拍摄", mContext);
                            String[] permissionArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                            ActivityCompat.requestPermissions(TranslateCameraActivity.this, permissionArray, 200);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            }
        });

        // Same confirmation and request as the gallery button's fallback, used for the permission
        // prompt shown in place of the preview.
        btnPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext).setIcon(R.mipmap.icon_logo_bg).setTitle("提示").setMessage("此功能需要拍照权限是否同意(权限用于拍照用于扫描文件)").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TopDialogUtil.getInstance().showTopDialog("相机权限说明\n开启后才能进行拍摄", mContext);
                        String[] permissionArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(TranslateCameraActivity.this, permissionArray, 200);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
    }

    /**
     * Posts the image file as a multipart field named file and, on success, opens the edit screen.
     * A missing file stops here with a toast before the progress dialog is shown, so there is
     * nothing left to dismiss.
     */
    private void upload(String filePath) {
        PostFormBuilder builder = OkHttpUtils.post();
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.showShortToast("照片不存在");
            return;
        }
        try {
            // The file name is URL-encoded as UTF-8, so "my photo.jpg" is sent as "my+photo.jpg".
            // Java guarantees UTF-8 support, so the rethrow below is not reached in practice.
            builder.addFile("file", URLEncoder.encode(file.getName(), "UTF-8"), file);
            showDialog("提示", "提取文字中...");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        builder.url("https://scan-api.example/yg-api/picture/turnText")
                .build().execute(new GenericsCallback<PublicData>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShortToast(e.getMessage());
                        dissmiss();
                    }

                    @Override
                    public void onResponse(PublicData response, int id) {
                        // The dialog is dismissed before the code check, so a reply other than 200
                        // ends quietly, with no toast and no navigation.
                        dissmiss();
                        Log.e("response", new Gson().toJson(response));
                        if (response.getCode() == 200) {
                            // The returned strings are joined with no separator, so ["Hello ",
                            // "world"] becomes "Hello world" and ["a", "b"] becomes "ab".
                            List<String> data = (List<String>) response.getData();
                            String word = "";
                            for (String s : data) {
                                word += s;
                            }
                            ImageData imageData = new ImageData();
                            Bundle bundle = new Bundle();
                            // Appended after the image path, so the recognised text lands at index
                            // 1 and the language label at index 2. Those of an earlier send go first.
                            paths.subList(1, paths.size()).clear();
                            paths.add(word);
                            paths.add(tvZh.getText().toString());
                            // The same list object goes into ImageData, which is put in the bundle
                            // under "data", with the target code under "to".
                            imageData.setPathList(paths);
                            bundle.putString("to", to);
                            bundle.putSerializable("data", imageData);
                            toClass(EditTranslateActivity.class, bundle);
                        }
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees the result first. After that, only a successful gallery pick is
        // handled here; a cancelled pick or any other request code does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
            // Only the first item is used, which with maxSelectNum(1) is the sole selection. An
            // empty list leaves the previous path in place.
            if (localMedia.size() > 0) {
                paths.clear();
                String path = localMedia.get(0).getPath();
                paths.add(path);
                upload(path);
            }
        }
    }

    @Override
    protected String getPlacementName() {
        // Returns a fixed placement label, the same value the other two screens here return.
        return "开屏";
    }
}
