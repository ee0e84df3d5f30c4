package com.alvinor.file.scan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.file.scan.R;
import com.alvinor.file.scan.model.DirData;
import com.alvinor.file.scan.myinterface.SelectFloderListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择文件夹：“所有文档”（外部Download目录）及其下的所有子文件夹，点击后回调并关闭
 */
public class SelectFloderDialog extends Dialog {

    public SelectFloderDialog(Context context, String title, SelectFloderListener listener) {
        super(context);
        setContentView(R.layout.dialog_select_floder);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        File root = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        List<DirData> dirs = new ArrayList<>();
        dirs.add(new DirData("所有文档", root.getPath()));
        addDirs(root, "", dirs);
        BaseQuickAdapter<DirData, BaseViewHolder> adapter = new BaseQuickAdapter<DirData, BaseViewHolder>(R.layout.item_dir, dirs) {
            @Override
            protected void convert(BaseViewHolder holder, DirData item) {
                holder.setText(R.id.tv_name, item.getName());
            }
        };
        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            listener.selectDir(dirs.get(position));
            dismiss();
        });
    }

    private void addDirs(File dir, String prefix, List<DirData> dirs) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                dirs.add(new DirData(prefix + file.getName(), file.getPath()));
                addDirs(file, prefix + file.getName() + "/", dirs);
            }
        }
    }
}
