package com.alvinor.file.scan.adapter;

import com.alvinor.file.scan.R;
import com.alvinor.file.scan.model.FileData;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件页列表：文件夹（类型 1）和文件（类型 2）
 */
public class MainFileAdapter extends BaseMultiItemQuickAdapter<FileData, BaseViewHolder> {

    public MainFileAdapter(List<FileData> data) {
        super(data);
        addItemType(1, R.layout.item_file_dir_layout);
        addItemType(2, R.layout.item_file_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, FileData item) {
        holder.setText(R.id.tv_name, item.getFile().getName());
        holder.setImageResource(R.id.img_check, item.isCheck() ? R.mipmap.icon_file_check_bg : R.mipmap.icon_file_uncheck_bg);
    }

    /**
     * 列出该目录，文件夹在前，各自按名称排序
     */
    public void updateData(String path) {
        File[] files = new File(path).listFiles();
        List<FileData> list = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareTo(b.getName()));
            for (File file : files) {
                list.add(new FileData(file));
            }
        }
        setList(list);
    }
}
