package com.alvinor.file.scan.adapter;

import com.alvinor.file.scan.R;
import com.alvinor.file.scan.model.SetData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 首页功能入口：图标在上，名称在下
 */
public class MainAdapter2 extends BaseQuickAdapter<SetData, BaseViewHolder> {

    public MainAdapter2(List<SetData> data) {
        super(R.layout.item_main2_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SetData item) {
        holder.setImageResource(R.id.img_icon, item.getIcon());
        holder.setText(R.id.tv_name, item.getName());
    }
}
