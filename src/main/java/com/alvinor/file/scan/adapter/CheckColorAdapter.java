/*
 * Shows background swatches from a list of drawable resource ids; convert sets each id as the
 * background of the v_color view.
 */
package com.alvinor.file.scan.adapter;

import com.alvinor.file.scan.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 背景色块，每项一个drawable
 */
public class CheckColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public CheckColorAdapter(List<Integer> data) {
        super(R.layout.item_check_color, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        // The item must be a drawable resource id, not a colour value.
        holder.setBackgroundResource(R.id.v_color, item);
    }
}
