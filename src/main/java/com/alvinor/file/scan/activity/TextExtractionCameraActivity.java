/*
 * Collects photos for text recognition, from the camera or the gallery, into paths, then sends
 * them one at a time to an OCR service and opens TextExtractionResultActivity with the texts. Each
 * upload compresses the photo with Luban, Base64-encodes and URL-encodes it, and posts it as JSON.
 * The words in each reply are joined into one string per photo and appended to results. The
 * uploads are chained, not parallel: each reply starts the next upload, using results.size() as
 * the index into paths, so the two lists must stay in step and neither may change while a run is
 * going.
 */
package com.alvinor.file.scan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;

import com.google.gson.Gson;
import com.calbevik.common.R;
import com.calbevik.common.net.ConvertUtil;
import com.calbevik.common.net.GenericsCallback;
import com.calbevik.common.net.HttpBuiler;
import com.calbevik.common.net.JsonGenericsSerializator;
import com.calbevik.common.util.ImageLoaderManager;
import com.calbevik.common.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.alvinor.file.scan.camera.CameraActivity;
import com.alvinor.file.scan.model.ImageData;
import com.alvinor.file.scan.model.WordsResult;
import com.alvinor.file.scan.model.WordsResultData;
import com.alvinor.file.scan.model.WordsResultModel;
import com.alvinor.file.scan.myinterface.SaveImageToSdcardListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TextExtractionCameraActivity extends CameraActivity {

    /**
     * Shows how many photos are queued, which is paths.size().
     */
    private TextView tvSize;
    /**
     * Rounded thumbnail of the most recently added photo.
     */
    private ImageView imgLastPhoto;
    /**
     * File paths in the order the photos were taken or picked. Duplicates are kept and the list is
     * never cleared, so coming back here and pressing next again uploads all of them again.
     */
    private List<String> paths;
    /**
     * One recognized text per uploaded photo, at the same index as its photo in paths.
     */
    private List<String> results;


    @Override
    protected void setView() {
        // The imported R belongs to the common library, so the back icon comes from there, while
        // this app's ids below are written fully qualified.
        setBack(R.mipmap.img_back_white_bg);
        setTitleBg(Color.BLACK);
        // These four fields are inherited from CameraActivity and are bound here for its preview
        // and permission views.
        previewView = fvbi(com.alvinor.file.scan.R.id.preview_view);
        rlContent = fvbi(com.alvinor.file.scan.R.id.rl_container);
        llPermission = fvbi(com.alvinor.file.scan.R.id.ll_permission);
        btnPermission = fvbi(com.alvinor.file.scan.R.id.btn_permission);
        tvSize = fvbi(com.alvinor.file.scan.R.id.tv_size);
        imgLastPhoto = fvbi(com.alvinor.file.scan.R.id.img_paper_erasure);
    }

    @Override
    protected void setData() {
        // Created here because both click handlers and onActivityResult read or add to these
        // lists.
        paths = new ArrayList<>();
        results = new ArrayList<>();
    }

    @Override
    protected void setClick() {
        fvbi(com.alvinor.file.scan.R.id.ll_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto(new SaveImageToSdcardListener() {
                    @Override
                    public void saveListener(boolean isSucceed, String filePath) {
                        if (isSucceed) {
                            // Added only when the capture succeeds. The count and the thumbnail
                            // then show the new last entry, with a corner radius of 15.
                            paths.add(filePath);
                            tvSize.setText(paths.size() + "");
                            ImageLoaderManager.loadRoundImage(mContext, paths.get(paths.size() - 1), imgLastPhoto,15);
                        } else {
                            ToastUtil.showShortToast("拍照失败");
                        }
                    }
                });
            }
        });

        fvbi(com.alvinor.file.scan.R.id.img_check_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gallery picker allowing up to 9 images, 3 per row. Its result arrives in
                // onActivityResult with PictureConfig.CHOOSE_REQUEST.
                PictureSelector.create(TextExtractionCameraActivity.this)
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

        fvbi(com.alvinor.file.scan.R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs at least one photo in paths. Only the first upload starts here; the rest
                // are chained from onResponse, after the texts of any earlier run are cleared.
                if (paths.isEmpty()) {
                    ToastUtil.showShortToast("请先拍照或选择图片");
                    return;
                }
                results.clear();
                upload(paths.get(0));
            }
        });
    }

    /**
     * Uploads the photo at path and, through onResponse, every later photo in paths. A missing
     * file, a compression error, a network error or a null conversion result ends the whole chain
     * without opening the result screen.
     */
    private void upload(String path) {
        // A progress dialog opens for each photo and closes when that photo's step ends, so with
        // three photos it opens and closes three times.
        showDialog("提示", "转换中...");
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.showShortToast("照片不存在");
            dissmiss();
            return;
        }
        Luban.with(this)
                .load(path)                                   //传入要压缩的图片
                .ignoreBy(10000)                                  //忽略不压缩图片的大小
                .setTargetDir(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString()+"/photo")                        //设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onSuccess(File path) {
                        // The callback's File is the compressed copy, not the original path.
                        // Base64 text can contain +, / and =, which URL encoding turns into %2B,
                        // %2F and %3D, so the img value in the JSON body is percent-encoded
                        // Base64.
                        String img = encodeURL(imageToBase64(path));
                        Map<String, Object> params = new HashMap<>();
                        params.put("img", img);
                        HttpBuiler.postStringBuilder("https://ocr.example/api/scan/text")
                                .content(new Gson().toJson(params)).build()
                                .execute(new GenericsCallback<WordsResultModel>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        ToastUtil.showShortToast("转换失败");
                                        dissmiss();
                                    }

                                    @Override
                                    public void onResponse(WordsResultModel resultModel, int id) {
                                        dissmiss();
                                        // ConvertUtil turns the typed reply into WordsResultData,
                                        // and a null result is treated as a failed extraction that
                                        // stops the chain.
                                        WordsResultData model = new ConvertUtil<WordsResultData>(mContext).convert(resultModel);
                                        if (model != null ) {
                                            String result = "";
                                            // Word entries are joined with no separator, so the
                                            // lines Hello and World become HelloWorld.
                                            for (WordsResult words: model.getWords_result()) {
                                                result += words.getWords();
                                            }
                                            results.add(result);
                                            // With three paths, results has size 1 after the first
                                            // reply, so paths.get(1) is uploaded next. After the
                                            // third reply it has size 3, and the texts are passed
                                            // on.
                                            if (results.size()<paths.size()){
                                                upload(paths.get(results.size()));
                                            }else{
                                                ImageData data = new ImageData();
                                                // The path list of ImageData is reused to carry the
                                                // recognized texts, which the result screen joins
                                                // for display.
                                                data.setPathList(results);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("data",data);
                                                // This activity is not finished here, so returning
                                                // from the result screen keeps the queued photos.
                                                toClass(TextExtractionResultActivity.class,bundle);
                                            }
                                        } else {
                                            ToastUtil.showShortToast("提取错误");
                                        }
                                    }
                                });
                    }
                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        System.out.println("错误信息： "+e.getMessage());
                        ToastUtil.showShortToast("转换失败");
                        dissmiss();
                    }
                }).launch();
    }

    /**
     * Returns the input unchanged if encoding throws. A null input makes URLEncoder throw, which
     * is caught, so null comes back.
     */
    public static String encodeURL(String url) {
        try {
            url = URLEncoder.encode(url, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Reads the whole file in one read, into a buffer sized by available(), and returns null on
     * any failure. The flag Base64.NO_CLOSE does not include NO_WRAP, so the output is broken into
     * lines with newline characters, which encodeURL later turns into %0A.
     */
    public static  String imageToBase64(File file) {
        FileInputStream fis = null;
        byte[] bytes = null;
        String result = null;
        try {
            fis = new FileInputStream(file);
            bytes = new byte[fis.available()];
            fis.read(bytes);
            result = Base64.encodeToString(bytes, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not reading succeeded.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // A cancelled or failed pick is ignored and leaves paths unchanged.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    // Picked images are added after any camera photos, and the count updates for
                    // each one. Only the last image gets the thumbnail, after the loop.
                    for (LocalMedia localMedia :
                            selectList) {
                        paths.add(localMedia.getPath());
                        tvSize.setText(paths.size() + "");
                    }
                    ImageLoaderManager.loadRoundImage(mContext, paths.get(paths.size() - 1), imgLastPhoto,15);
                }
                break;
        }
    }

    @Override
    protected String getPlacementName() {
        // Fixed placement name returned to the base class.
        return "开屏";
    }

    @Override
    protected int setLayout() {
        return com.alvinor.file.scan.R.layout.activity_text_extraction;
    }
}
