package com.alvinor.file.scan.adapter;

import androidx.annotation.NonNull;

import com.alvinor.file.scan.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * One image per item; the item layout (with an ImageView img_icon) is chosen by the caller.
 */
public class MainAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public MainAdapter(int layoutResId, List<Integer> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Integer item) {
        holder.setImageResource(R.id.img_icon, item);
    }
}
