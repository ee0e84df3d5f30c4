package com.alvinor.file.scan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvinor.file.scan.R;
import com.calbevik.common.myinterface.DownloadListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.List;

import okhttp3.Call;

/**
 * 依次下载urls到dirPath并显示进度；全部完成回调downloadSuccess(dirPath)，任一失败或地址为空回调downlaodFail()
 */
public class DownloadFilesDialog extends Dialog {

    private final List<String> urls;
    private final String dirPath;
    private final DownloadListener listener;
    private final ProgressBar progressBar;
    private final TextView tvProgress;

    public DownloadFilesDialog(Activity activity, List<String> urls, String dirPath, DownloadListener listener) {
        super(activity);
        this.urls = urls;
        this.dirPath = dirPath;
        this.listener = listener;
        setContentView(R.layout.dialog_download_files);
        setCancelable(false);
        progressBar = findViewById(R.id.progress_bar);
        tvProgress = findViewById(R.id.tv_progress);
    }

    @Override
    public void show() {
        super.show();
        new File(dirPath).mkdirs();
        download(0);
    }

    private void download(int index) {
        if (index >= urls.size()) {
            dismiss();
            listener.downloadSuccess(dirPath);
            return;
        }
        tvProgress.setText((index + 1) + "/" + urls.size());
        progressBar.setProgress(0);
        String url = urls.get(index);
        if (url == null) {
            dismiss();
            listener.downlaodFail();
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(dirPath, name == null ? System.currentTimeMillis() + "" : name) {
            @Override
            public void inProgress(float progress, long total, int id) {
                progressBar.setProgress((int) (progress * 100));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismiss();
                listener.downlaodFail();
            }

            @Override
            public void onResponse(File response, int id) {
                download(index + 1);
            }
        });
    }
}
