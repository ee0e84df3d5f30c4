/*
 * Shows chosen image thumbnails, with the empty-string last item drawn as the add icon; it inserts
 * and moves items without disturbing that item.
 */
package com.alvinor.file.scan.adapter;

import android.widget.ImageView;

import com.alvinor.file.scan.R;
import com.calbevik.common.util.ImageLoaderManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 已选图片缩略图，最后一项""为添加按钮
 */
public class CheckImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CheckImageAdapter(List<String> data) {
        super(R.layout.item_check_image, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        if (item.isEmpty()) {
            holder.setImageResource(R.id.img_photo, R.mipmap.icon_add_image_bg);
        } else {
            ImageLoaderManager.loadImage(getContext(), item, (ImageView) holder.getView(R.id.img_photo));
        }
    }

    /**
     * 插入到添加按钮之前
     */
    public void addDatas(List<String> paths) {
        // Inserting at size minus 1 needs the placeholder to be present; on an empty list the
        // index would be -1 and the call would throw.
        getData().addAll(getData().size() - 1, paths);
        notifyDataSetChanged();
    }

    /**
     * 把from位置的一项移到to位置（不刷新，由调用方notifyItemMoved）
     */
    public void moveData(int from, int to) {
        // Remove then add: moving 0 to 2 in [a, b, c, ""] gives [b, c, a, ""].
        getData().add(to, getData().remove(from));
    }
}
