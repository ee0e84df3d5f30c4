/*
 * Shows a translation result and lets the user copy it, translate it again or export it. The
 * ImageData from the intent supplies a list that is read by position: index 1 is the source text
 * shown in tvTop, index 2 the language label, and index 3 the translated text shown in tvBottom.
 * Choosing a language stores its code in to and at once posts tvTop's text to the translate
 * endpoint, replacing tvBottom with the joined result. Export goes through OutWordDialog and
 * writes tvBottom either as a .docx paragraph or as a one-page PDF image of the view. A successful
 * export returns to MainActivity.
 */
package com.alvinor.file.scan.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.model.PublicData;
import com.calbevik.common.net.ConvertUtil;
import com.calbevik.common.net.GenericsCallback;
import com.calbevik.common.net.HttpBuiler;
import com.calbevik.common.net.JsonGenericsSerializator;
import com.calbevik.common.util.ToastUtil;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.dialog.OutWordDialog;
import com.alvinor.file.scan.dialog.SelectLanguageDialog;
import com.alvinor.file.scan.model.ImageData;
import com.alvinor.file.scan.model.TranslateData;
import com.alvinor.file.scan.model.TranslateModel;
import com.alvinor.file.scan.myinterface.OutListener;
import com.alvinor.file.scan.myinterface.SelectLanguageListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;

public class TranslateReslutActivity extends BaseActivity {

    private TextView tvEn, tvZh, tvTop, tvBottom;
    private NestedScrollView nsvContent;

    /**
     * to is set only by the language dialog; setData leaves it null, so the first dialog opens
     * with no current code.
     */
    private String to, basePath;

    private ImageData imageData;


    @Override
    protected void setView() {
        setBack();
        setTitle("翻译结果");
        setTitleBg(Color.WHITE);
        tvEn = fvbi(R.id.tv_en);
        tvZh = fvbi(R.id.tv_zh);
        tvTop = fvbi(R.id.tv_top_content);
        tvBottom = fvbi(R.id.tv_bottom_content);
        nsvContent = fvbi(R.id.nsv_content);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_translate_reslut;
    }

    @Override
    protected void setData() {
        // The list must hold at least four entries, since indices 1 to 3 are read directly; a
        // shorter list throws IndexOutOfBoundsException here.
        imageData = (ImageData) getIntent().getSerializableExtra("data");
        tvZh.setText(imageData.getPathList().get(2));
        tvTop.setText(imageData.getPathList().get(1));
        tvBottom.setText(imageData.getPathList().get(3));
    }

    @Override
    protected void setClick() {
        fvbi(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the translated text, not the source, as plain text labelled "text".
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", tvBottom.getText().toString());
                clipboardManager.setPrimaryClip(clipData);
                ToastUtil.showShortToast("复制成功");
            }
        });
        fvbi(R.id.tv_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectLanguageDialog selectLanguageDialog = new SelectLanguageDialog(mContext, to, new SelectLanguageListener() {
                    @Override
                    public void setLanguageListener(String language, String code) {
                        // Every selection triggers a fresh translation of the source text, even
                        // when the same language is picked again.
                        to = code;
                        tvZh.setText(language);
                        // 翻译
                        translate();
                    }
                });
                selectLanguageDialog.show();
            }
        });

        fvbi(R.id.ll_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OutWordDialog outWordDialog = new OutWordDialog(mContext, new OutListener() {
                    @Override
                    public void outType(int type, String path, String name) {
                        // Type 1 exports the translated text as Word; any other type value
                        // produces a PDF snapshot of the translation view.
                        ToastUtil.showShortToast("导出中，请稍后...");
                        if (type == 1) {
                            createWordDocument(tvBottom.getText().toString(), path, name);
                        } else {
                            createPDFDocument(path, name);
                        }
                    }
                });
                outWordDialog.show();
            }
        });
    }

    // 翻译
    public void translate() {
        // Text longer than 5000 characters is refused before the progress dialog appears; exactly
        // 5000 characters still goes through.
        if (tvTop.getText().toString().length() > 5000) {
            ToastUtil.showShortToast("最多支持5000个字符");
            return;
        }
        showDialog("提示", "翻译中...");
        // The body becomes JSON such as {"to":"en","textParam":["source text"]}, with the whole
        // source text sent as a single list item.
        Map<String, Object> params = new HashMap<>();
        params.put("to", to);

        List<String> textParam = new ArrayList<>();

        textParam.add(tvTop.getText().toString());

        params.put("textParam", textParam);

        String json = new Gson().toJson(params);

        HttpBuiler.postStringBuilder("https://scan-api.example/yg-api/picture/translate")
                .content(json)
                .build().execute(new GenericsCallback<TranslateModel>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShortToast(e.getMessage());
                        dissmiss();
                    }

                    @Override
                    public void onResponse(TranslateModel response, int id) {
                        dissmiss();
                        // ConvertUtil turns the typed response into a list of TranslateData; a
                        // null or empty list leaves the old translation on screen.
                        ConvertUtil<List<TranslateData>> convertUtil = new ConvertUtil<>(mContext);
                        List<TranslateData> translateList = convertUtil.convert(response);
                        if (translateList != null && translateList.size() > 0) {
                            String content = "";
                            // Translations are joined with no separator, so the parts "Hello" and
                            // " world" display as "Hello world".
                            for (TranslateData translateData : translateList) {
                                content += translateData.getTranslation();
                            }
                            tvBottom.setText(content);
                        }
                    }
                });
    }


    /**
     * Puts the whole text into one paragraph with one run in a new document, then hands it to
     * saveDocument for writing.
     */
    private void createWordDocument(String text, String path, String name) {
        XWPFDocument document = new XWPFDocument();

        XWPFParagraph paragraph = document.createParagraph();
        XWPFRun run = paragraph.createRun();
        run.setText(text);
        saveDocument(document, path, name);
    }

    private void createPDFDocument(String path, String name) {
        // Runs the snapshot on the UI thread, where views are drawn. Success returns to
        // MainActivity and closes this screen; failure only shows a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // createPdfFromView appends the ".PDF" extension itself
                if (createPdfFromView(tvBottom, path, name, true)) {
                    Toast.makeText(TranslateReslutActivity.this, "PDF 导出成功", Toast.LENGTH_SHORT).show();
                    toClass(MainActivity.class);
                    finish();
                } else {
                    Toast.makeText(TranslateReslutActivity.this, "PDF 导出失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 使用视图截图并将其转换为PDF文件
     */
    public boolean createPdfFromView(View view, String suggestSavePath, String PdfName, boolean autoRenameIfExists) {
        // Any null argument returns false before the file system is touched.
        if (view == null || suggestSavePath == null || PdfName == null) {
            Log.e("PDF", "导出PDF入参为空");
            return false;
        }
        try {
            //确保路径存在，不存在时自动创建
            File dirFile = new File(suggestSavePath);
            if (!dirFile.exists()) {
                // The result of mkdirs is not checked; if the folder is still missing,
                // createNewFile throws IOException and the method returns false.
                dirFile.mkdirs();
            }
            //如果已存在pdf文件，则修改导出路径（添加下标）
            File pdfLocalPath = new File(dirFile, PdfName + ".PDF");
            // With autoRenameIfExists false, an existing file stays the target and is overwritten
            // by the stream below.
            if (!pdfLocalPath.exists()) {
                pdfLocalPath.createNewFile();
            } else if (autoRenameIfExists) {
                String newFileName = getPDFNewFileName(pdfLocalPath);
                pdfLocalPath = new File(newFileName);
                pdfLocalPath.createNewFile();
            }
            //新建一个空白的PDF文档
            PdfDocument document = new PdfDocument();
            //开启一个页面
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(view.getWidth(), view.getHeight(), 1).create());
            // The page took the view's current width and height, so drawing its canvas captures
            // the laid-out view on exactly one page at that size.
            view.draw(page.getCanvas());
            document.finishPage(page); //结束一个页面的内容编辑
            Log.i("PDF", "导出PDF 开始导出，导出路径：" + pdfLocalPath);
            //将内容写到指定路径中的PDF文件中
            //写完或失败都关闭输出流和PDF文档
            try (FileOutputStream outputStream = new FileOutputStream(pdfLocalPath)) {
                // try-with-resources closes the stream, and the finally closes the document even
                // if writing fails; an IOException from any step ends in false.
                document.writeTo(outputStream);
            } finally {
                document.close();
            }
            Log.i("PDF", "导出PDF 导出成功");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取PDF文件新名称( 针对同一目录下存在同名PDF文件的情况 )
     */
    private static String getPDFNewFileName(File oldfile) {
        // Recurses until a free name is found. Each step drops the last four characters, taken to
        // be ".PDF", and adds "(1).PDF", so with a.PDF and a(1).PDF both present, a.PDF becomes
        // a(1)(1).PDF.
        if (oldfile.exists()) {
            String oldfilePath = oldfile.getPath();
            //拼接路径 （在原名称上+(1))）
            String newPdfPath = oldfilePath.substring(0, oldfilePath.length() - 4) + "(1)" + ".PDF";
            return getPDFNewFileName(new File(newPdfPath));
        }
        return oldfile.getPath();
    }


    private void saveDocument(XWPFDocument document, String path, String name) {
        try {
            // Builds path/name.docx without creating the folder, so a missing folder makes the
            // stream throw IOException and the failure toast shows. An existing file with that
            // name is overwritten.
            String fileName = path + "/" + name + ".docx";
            File file = new File(fileName);
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                document.write(outputStream);
            }
            // Success returns to MainActivity and closes this screen; on failure the screen stays
            // open.
            ToastUtil.showShortToast("保存成功");
            toClass(MainActivity.class);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showShortToast("保存失败");
        }
    }

    /**
     * Posts an image to the OCR endpoint and puts the joined text into tvTop as the new source
     * text; a reply other than 200 changes nothing.
     */
    private void upload(String filePath) {
        showDialog("提示", "转换中...");
        PostFormBuilder builder = OkHttpUtils.post();
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.showShortToast("照片不存在");
            return;
        }
        try {
            builder.addFile("file", URLEncoder.encode(file.getName(), "UTF-8"), file);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        builder.url("https://scan-api.example/yg-api/baidu/ocr/picture")
                .build().execute(new GenericsCallback<PublicData>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures show a fixed message rather than the exception text.
                        ToastUtil.showShortToast("转换失败");
                        dissmiss();
                    }

                    @Override
                    public void onResponse(PublicData response, int id) {
                        dissmiss();
                        if (response.getCode() == 200) {
                            List<String> data = (List<String>) response.getData();
                            String word = "";
                            for (String s : data) {
                                word += s;
                            }
                            tvTop.setText(word);
                        }
                    }
                });
    }

    @Override
    protected String getPlacementName() {
        // Returns the same fixed placement label as the other screens here.
        return "开屏";
    }
}
