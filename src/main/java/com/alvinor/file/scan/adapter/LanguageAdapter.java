/*
 * Lists languages by name, showing the check mark only on items whose isShow is true.
 */
package com.alvinor.file.scan.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.alvinor.file.scan.R;
import com.alvinor.file.scan.model.LanguageData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * A row per language; the marked one shows a check.
 */
public class LanguageAdapter extends BaseQuickAdapter<LanguageData, BaseViewHolder> {

    public LanguageAdapter(List<LanguageData> data) {
        super(R.layout.item_language, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LanguageData item) {
        holder.setText(R.id.tv_name, item.getName());
        // INVISIBLE keeps the check's space, so names stay aligned whether or not a row is marked.
        holder.getView(R.id.img_check).setVisibility(item.isShow() ? View.VISIBLE : View.INVISIBLE);
    }
}
