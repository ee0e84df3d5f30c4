/*
 * Downloads one file while showing its progress in a dialog that can't be cancelled. show() opens
 * the dialog, works out the saved file name and starts an OkHttpUtils GET whose FileCallBack
 * writes into dirPath; progress updates the bar and percentage, and on success or error the dialog
 * closes and the listener gets the absolute path or downlaodFail.
 */
package com.calbevik.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbevik.common.R;
import com.calbevik.common.myinterface.DownloadListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * show() downloads url into dirPath/fileName (the URL's extension added when the name lacks it),
 * showing the progress, then closes and reports the saved path or the failure.
 */
public class DownloadDialog extends Dialog {
    private final String url, dirPath, fileName;
    private final DownloadListener listener;

    public DownloadDialog(Activity activity, String url, String dirPath, String fileName, DownloadListener listener) {
        super(activity);
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        String name = fileName;
        String last = Uri.parse(url).getLastPathSegment();
        if (last != null && last.contains(".")) {
            // The extension comes from the last dot of the URL's last path segment: for a segment
            // app.apk and fileName update the file becomes update.apk, update.apk stays as it is,
            // and a segment with no dot adds nothing.
            String ext = last.substring(last.lastIndexOf('.'));
            if (!name.endsWith(ext)) name += ext;
        }
        ProgressBar pb = findViewById(R.id.pb_download);
        TextView tvProgress = findViewById(R.id.tv_progress);
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(dirPath, name) {
            @Override
            public void inProgress(float progress, long total, int id) {
                // progress runs from 0 to 1 and is scaled then truncated, so 0.456 shows as 45%.
                pb.setProgress((int) (progress * 100));
                tvProgress.setText((int) (progress * 100) + "%");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Checked first because the dialog may already be gone when the callback arrives.
                if (isShowing()) dismiss();
                listener.downlaodFail();
            }

            @Override
            public void onResponse(File response, int id) {
                if (isShowing()) dismiss();
                listener.downloadSuccess(response.getAbsolutePath());
            }
        });
    }
}
