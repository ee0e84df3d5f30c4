/*
 * Downloads the server-made file at webPath into a chosen folder under a chosen name. setData sets
 * the defaults: the app Downloads directory and a time-stamped name. The rename and folder dialogs
 * change those, and the save button builds the final name from the label plus the extension for
 * type, then hands all three to DownloadDialog.
 */
package com.alvinor.file.scan.activity;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.dialog.DownloadDialog;
import com.calbevik.common.myinterface.DownloadListener;
import com.calbevik.common.myinterface.PublicEditInterface;
import com.calbevik.common.util.DateUtil;
import com.calbevik.common.util.ToastUtil;
import com.calbevik.common.view.dialog.PublicEditDialog;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.dialog.SelectFloderDialog;
import com.alvinor.file.scan.model.DirData;
import com.alvinor.file.scan.myinterface.SelectFloderListener;
import com.alvinor.file.scan.util.FileType;

/**
 * Saves the file the server made ("webPath") into a chosen folder under a chosen name, with the extension of "type".
 */
public class SaveFileActivity extends BaseActivity {

    private TextView tvFileName, tvFolder;
    private String webPath;
    /**
     * Target directory: the app-specific Downloads directory until the folder dialog replaces it.
     */
    private String filePath;
    /**
     * Chooses the file extension; it is FileType.PDF when the intent has no extra.
     */
    private int type;

    @Override
    protected int setLayout() {
        return R.layout.activity_save_file;
    }

    @Override
    protected void setView() {
        setBack();
        setTitle("保存文件");
        tvFileName = fvbi(R.id.tv_file_name);
        tvFolder = fvbi(R.id.tv_folder);
    }

    @Override
    protected void setData() {
        webPath = getIntent().getStringExtra("webPath");
        type = getIntent().getIntExtra("type", FileType.PDF);
        filePath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
        // The default name is the current time, without an extension.
        tvFileName.setText(DateUtil.getCurrentDate("yyyy-MM-dd HH.mm.ss"));
    }

    /**
     * WORD gives ".docx", EXCEL gives ".xlsx", and any other value, PDF included, gives ".pdf".
     */
    private String getSuffix() {
        switch (type) {
            case FileType.EXCEL:
                return ".xlsx";
            case FileType.WORD:
                return ".docx";
            default:
                return ".pdf";
        }
    }

    @Override
    protected void setClick() {
        tvFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PublicEditDialog(mContext, "重命名", new PublicEditInterface() {
                    @Override
                    public void enter(String str) {
                        // The new name replaces the label as typed; the extension is still added
                        // at save time.
                        tvFileName.setText(str);
                    }

                    @Override
                    public void cancle() {

                    }
                }).show();
            }
        });
        tvFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SelectFloderDialog(mContext, "文档保存至", new SelectFloderListener() {
                    @Override
                    public void selectDir(DirData dirData) {
                        // The path is kept for saving, while only the name is shown.
                        filePath = dirData.getPath();
                        tvFolder.setText(dirData.getName());
                    }
                }).show();
            }
        });
        fvbi(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file name is the label plus the suffix, so "report" with EXCEL becomes
                // "report.xlsx".
                new DownloadDialog(activity, webPath, filePath, tvFileName.getText().toString() + getSuffix(), new DownloadListener() {
                    @Override
                    public void downloadSuccess(String path) {
                        ToastUtil.showShortToast("保存成功");
                        toClass(MainActivity.class);
                        // After a successful save it goes to MainActivity and closes this page.
                        finish();
                    }

                    @Override
                    public void downlaodFail() {
                        ToastUtil.showShortToast("保存失败");
                    }
                }).show();
            }
        });
    }

    @Override
    protected String getPlacementName() {
        return "开屏";
    }
}
