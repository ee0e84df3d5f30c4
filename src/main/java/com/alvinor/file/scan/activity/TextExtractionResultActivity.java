/*
 * Shows the text recognized from the scanned photos and lets the user copy it or export it.
 * setData joins the strings in the ImageData extra into the TextView; here those strings hold
 * recognized text, not file paths. The copy button puts that text on the system clipboard. Export
 * goes through OutWordDialog: type 1 writes a .docx with the text as one paragraph, and any other
 * type renders the TextView itself into a one-page PDF. Each export, when it succeeds, opens
 * MainActivity and finishes this screen.
 */
package com.alvinor.file.scan.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.util.ToastUtil;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.dialog.OutWordDialog;
import com.alvinor.file.scan.model.ImageData;
import com.alvinor.file.scan.myinterface.OutListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;

public class TextExtractionResultActivity extends BaseActivity {
    /**
     * Holds the joined text. Both export paths read or draw from it, so what is exported is what
     * is shown.
     */
    private TextView tvData;
    @Override
    protected void setView() {
        setBack();
        tvData = fvbi(R.id.tv_data);
    }

    @Override
    protected void setData() {
        ImageData data = (ImageData) getIntent().getSerializableExtra("data");
        String result = "";
        // Strings are joined with no separator, the same way each photo's words were joined
        // before.
        for (String words: data.getPathList()) {
            result += words;
        }
        tvData.setText(result);
    }

    @Override
    protected void setClick() {
        fvbi(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("text",tvData.getText().toString());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                ToastUtil.showShortToast("复制成功");
            }
        });
        fvbi(R.id.ll_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new OutWordDialog(mContext, new OutListener() {
                    @Override
                    public void outType(int type, String outPath, String fileName) {
                        ToastUtil.showShortToast("导出中，请稍后...");
                        // Only type 1 produces Word; every other value goes to PDF.
                        if(type==1){
                            //word格式
                            createWordDocument(tvData.getText().toString(),outPath,fileName);
                        }else {
                            createPDFDocument(outPath,fileName);
                        }
                    }
                }).show();
            }
        });
    }


    private void createWordDocument(String content,String path,String fileName) {
        XWPFDocument document = new XWPFDocument();

        // 创建段落并添加文本
        XWPFParagraph paragraph = document.createParagraph();
        // The whole text goes into a single run of a single paragraph.
        XWPFRun run = paragraph.createRun();
        run.setText(content);

        // 保存文档为 Word 文件
        saveDocument(document,path,fileName);
    }
    private void createPDFDocument(String outPath,String fileName) {
        // The view must be drawn on the UI thread. When this code is already on the UI thread,
        // runOnUiThread runs the block at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(createPdfFromView(tvData, outPath, fileName, true)){
                    Toast.makeText(TextExtractionResultActivity.this, "PDF 导出成功", Toast.LENGTH_SHORT).show();
                    toClass(MainActivity.class);
                    finish();
                }else{
                    Toast.makeText(TextExtractionResultActivity.this, "PDF 导出失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * 把view转成PDF存入指定路径SD卡
     *
     * @param view          视图对象
     * @param pdfPath       PDF存放路径
     * @param pdfName       PDF名字
     * @param isOverlay     文件已存在时是否另起新文件名
     * @return true:生成PDF成功，false:生成PDF失败
     */
    public boolean createPdfFromView(View view, String pdfPath, String pdfName, boolean isOverlay) {
        try {
            // Null arguments return false before the file system is touched.
            if (view == null || pdfPath == null || pdfName == null) {
                Log.e("PDF", "导出PDF入参为空");
                return false;
            }
            File file = new File(pdfPath);
            if (!file.exists()) {
                // Missing folders are created, including any intermediate ones.
                file.mkdirs();
            }
            File pdfFile = new File(file, pdfName + ".PDF");

            // With isOverlay true, an existing file is never overwritten; a free name is picked
            // instead. With isOverlay false, the existing file is opened below and its content
            // replaced.
            if (!pdfFile.exists()) {
                pdfFile.createNewFile();
            } else {
                if (isOverlay) {
                    pdfFile = new File(getPDFNewFileName(pdfFile));
                    pdfFile.createNewFile();//执行到此处文件真正生成
                }
            }
            PdfDocument pdf = new PdfDocument();
            // One page sized to the view's current width and height in pixels, so the PDF shows
            // the view exactly as it is laid out on screen.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(view.getWidth(), view.getHeight(), 1).create();
            PdfDocument.Page page = pdf.startPage(pageInfo);
            view.draw(page.getCanvas());
            pdf.finishPage(page);
            //写入文件
            Log.i("PDF", "导出PDF 开始导出，导出路径：" + pdfFile);
            // The PdfDocument is closed in finally even when writing throws, and an IOException
            // from writing returns false.
            try (FileOutputStream fileOutputStream = new FileOutputStream(pdfFile)) {
                pdf.writeTo(fileOutputStream);
            } finally {
                pdf.close();
            }
            Log.i("PDF", "导出PDF 导出成功");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 为已存在的pdf文件生成一个不重名的路径
     *
     * @param pdfFile pdf文件
     * @return pdf文件路径名
     */
    private static String getPDFNewFileName(File pdfFile) {
        if (pdfFile.exists()) {
            // Drops the last four characters, the .PDF suffix, and adds (1).PDF, repeating while
            // that name is taken. So a.PDF becomes a(1).PDF, then a(1)(1).PDF if that one exists
            // too.
            final String startName = pdfFile.getPath().substring(0, pdfFile.getPath().length() - 4);
            final String endName = "(1).PDF";
            String newPathName = startName + endName;
            pdfFile = new File(newPathName);
            return getPDFNewFileName(pdfFile);
        } else {
            return pdfFile.getPath();
        }
    }
    private void saveDocument(XWPFDocument document,String path,String fileName) {
        try {
            // Writes path/fileName.docx and replaces any file with that name. The folder is not
            // created here, so a missing folder ends in the IOException branch.
            String outFile = path+"/"+ fileName + ".docx";
            try (FileOutputStream out = new FileOutputStream(new File(outFile))) {
                document.write(out);
            }

            // Reached only after the document has been written and the stream closed.
            ToastUtil.showShortToast("保存成功");
            toClass(MainActivity.class);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showShortToast("保存失败");
        }
    }
    @Override
    protected String getPlacementName() {
        // Fixed placement name returned to the base class.
        return "开屏";
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_text_extraction_result;
    }
}
