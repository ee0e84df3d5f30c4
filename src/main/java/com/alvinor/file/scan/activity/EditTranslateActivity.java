/*
 * Lets the user correct recognised text, pick a target language and translate, then passes
 * everything on to TranslateReslutActivity. setData loads the photo, text and language label from
 * the incoming ImageData. translate posts the edited text as JSON, joins the returned translations
 * and builds a four-entry list in the same order plus the translation. The language code in "to"
 * and the label in tvZh are always changed together, so the label forwarded matches the code sent.
 */
package com.alvinor.file.scan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvinor.file.scan.R;
import com.alvinor.file.scan.dialog.SelectLanguageDialog;
import com.alvinor.file.scan.model.ImageData;
import com.alvinor.file.scan.model.TranslateData;
import com.alvinor.file.scan.model.TranslateModel;
import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.net.ConvertUtil;
import com.calbevik.common.net.GenericsCallback;
import com.calbevik.common.net.HttpBuiler;
import com.calbevik.common.net.JsonGenericsSerializator;
import com.calbevik.common.util.ImageLoaderManager;
import com.calbevik.common.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Shows the photo and its recognised text for editing, lets the target language be switched and
 * translates the edited text, then opens TranslateReslutActivity.
 */
public class EditTranslateActivity extends BaseActivity {

    private EditText etContent;
    private TextView tvZh;
    private ImageView imgPhoto;
    /**
     * Target language code: starts from the "to" extra, is replaced by the dialog choice, and is
     * sent both in the request and to the next page.
     */
    private String to;
    /** 0 photo path, 1 recognised text, 2 language label (TranslateCameraActivity's order). */
    private List<String> pathList;

    @Override
    protected int setLayout() {
        return R.layout.activity_edit_translate;
    }

    @Override
    protected void setView() {
        setBack();
        setTitle("编辑文字");
        setTitleBg(Color.WHITE);
        etContent = fvbi(R.id.et_content);
        tvZh = fvbi(R.id.tv_zh);
        imgPhoto = fvbi(R.id.img_photo);
    }

    @Override
    protected void setData() {
        to = getIntent().getStringExtra("to");
        // The list must hold at least three entries, because indexes 0, 1 and 2 are read straight
        // away.
        pathList = ((ImageData) getIntent().getSerializableExtra("data")).getPathList();
        ImageLoaderManager.loadImage(mContext, pathList.get(0), imgPhoto);
        etContent.setText(pathList.get(1));
        tvZh.setText(pathList.get(2));
    }

    @Override
    protected void setClick() {
        // The dialog gets the current code, and its callback updates the code and the visible
        // label together.
        fvbi(R.id.tv_switch).setOnClickListener(v -> new SelectLanguageDialog(mContext, to, (language, code) -> {
            to = code;
            tvZh.setText(language);
        }).show());
        fvbi(R.id.tv_translate).setOnClickListener(v -> translate());
    }

    private void translate() {
        String text = etContent.getText().toString();
        // Only an exactly empty field is rejected, because the text is not trimmed first.
        if (text.isEmpty()) {
            ToastUtil.showShortToast("请输入要翻译的文字");
            return;
        }
        showDialog("提示", "翻译中...");
        Map<String, Object> params = new HashMap<>();
        params.put("to", to);
        // The whole edited text goes as a single element of the textParam list.
        params.put("textParam", Collections.singletonList(text));
        HttpBuiler.postStringBuilder("https://scan-api.example/yg-api/picture/translate")
                .content(new Gson().toJson(params))
                .build().execute(new GenericsCallback<TranslateModel>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the exception message is shown and the progress
                        // dialog is closed.
                        ToastUtil.showShortToast(e.getMessage());
                        dissmiss();
                    }

                    @Override
                    public void onResponse(TranslateModel response, int id) {
                        dissmiss();
                        // ConvertUtil turns the response into a list, and null is treated as a
                        // failed translation.
                        List<TranslateData> list = new ConvertUtil<List<TranslateData>>(mContext).convert(response);
                        if (list == null) {
                            ToastUtil.showShortToast("翻译失败");
                            return;
                        }
                        // Translations are joined in list order with no separator, so "Hello"
                        // followed by " world" gives "Hello world".
                        String content = "";
                        for (TranslateData data : list) {
                            content += data.getTranslation();
                        }
                        // Index 0 is the photo, 1 the text as edited (not as first recognised), 2
                        // the current label and 3 the joined translation.
                        List<String> result = new ArrayList<>();
                        result.add(pathList.get(0));
                        result.add(text);
                        result.add(tvZh.getText().toString());
                        result.add(content);
                        ImageData imageData = new ImageData();
                        imageData.setPathList(result);
                        Bundle bundle = new Bundle();
                        bundle.putString("to", to);
                        bundle.putSerializable("data", imageData);
                        toClass(TranslateReslutActivity.class, bundle);
                    }
                });
    }

    @Override
    protected String getPlacementName() {
        return "开屏";
    }
}
