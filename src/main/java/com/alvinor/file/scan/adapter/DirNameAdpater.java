/*
 * Shows the current directory path as a row of levels, each with a trailing marker; levels are
 * appended as the user goes deeper and trimmed back when one is tapped.
 */
package com.alvinor.file.scan.adapter;

import com.alvinor.file.scan.R;
import com.alvinor.file.scan.model.DirData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 文件页顶部的目录路径（面包屑）
 */
public class DirNameAdpater extends BaseQuickAdapter<DirData, BaseViewHolder> {

    public DirNameAdpater(List<DirData> data) {
        super(R.layout.item_dir_name_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DirData item) {
        holder.setText(R.id.tv_name, item.getName() + " >");
    }

    public void addDir(String name, String path) {
        addData(new DirData(name, path));
    }

    /**
     * 点击某一级后，去掉它之后的各级
     */
    public void deleteData(int position) {
        // Levels [root, a, b, c] with position 1 leave [root, a]; the last position removes
        // nothing.
        getData().subList(position + 1, getData().size()).clear();
        notifyDataSetChanged();
    }
}
