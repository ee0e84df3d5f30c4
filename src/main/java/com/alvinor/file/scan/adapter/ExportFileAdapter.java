/*
 * Binds export options to cards, showing each item's icon resource and name.
 */
package com.alvinor.file.scan.adapter;

import com.alvinor.file.scan.R;
import com.alvinor.file.scan.model.SetData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 导出方式卡片
 */
public class ExportFileAdapter extends BaseQuickAdapter<SetData, BaseViewHolder> {

    public ExportFileAdapter(List<SetData> data) {
        super(R.layout.item_export_file, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SetData item) {
        // getIcon must return a drawable resource id.
        holder.setImageResource(R.id.img_icon, item.getIcon());
        holder.setText(R.id.tv_name, item.getName());
    }
}
