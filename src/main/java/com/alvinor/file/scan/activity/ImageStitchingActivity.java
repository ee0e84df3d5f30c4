/*
 * Lets the user pick up to nine images, reorder them by dragging, and stitch them vertically into
 * one PNG. The adapter's list always ends with an empty-string placeholder that acts as the add
 * button. Picker results are inserted before it, drags may not move it or target it, and the size
 * checks allow for it. stitch decodes the images in list order, scales each to the first image's
 * width and draws them top to bottom, then opens SavePhotoActivity with the saved file.
 */
package com.alvinor.file.scan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.file.scan.R;
import com.alvinor.file.scan.adapter.CheckImageAdapter;
import com.alvinor.file.scan.model.ImageData;
import com.alvinor.file.scan.util.ImageSaveUtil;
import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片拼接：最多9张，可拖动排序，按顺序从上到下拼成一张（都缩放到第一张的宽度）
 */
public class ImageStitchingActivity extends BaseActivity {

    /**
     * Limit on real images; the placeholder is not counted.
     */
    private static final int MAX_IMAGE_SIZE = 9;
    private CheckImageAdapter adapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_image_stitching;
    }

    @Override
    protected String getPlacementName() {
        return "开屏";
    }

    @Override
    protected void setView() {
        setBack();
        setTitle("图片拼接");
    }

    @Override
    protected void setData() {
        List<String> list = new ArrayList<>();
        // The placeholder that renders as the add button and must stay last.
        list.add("");
        adapter = new CheckImageAdapter(list);
        RecyclerView rvList = fvbi(R.id.rv_list);
        rvList.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvList.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Drags are allowed in all four directions, and swipe flags of 0 turn swiping off.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int from = viewHolder.getAdapterPosition(), to = target.getAdapterPosition();
                // 添加按钮固定在最后
                int last = adapter.getData().size() - 1;
                if (from == last || to == last) {
                    // Returning false cancels the move, so the placeholder never leaves the end.
                    return false;
                }
                // moveData does not refresh the view, so notifyItemMoved follows it.
                adapter.moveData(from, to);
                adapter.notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(rvList);
    }

    @Override
    protected void setClick() {
        adapter.setOnItemClickListener((a, view, position) -> {
            // Only the placeholder opens the picker; tapping a thumbnail does nothing.
            if (!adapter.getData().get(position).isEmpty()) {
                return;
            }
            // Remaining slots are 9 minus the real images, since size includes the placeholder;
            // four images give size 5 and left 5.
            int left = MAX_IMAGE_SIZE - adapter.getData().size() + 1;
            if (left <= 0) {
                ToastUtil.showShortToast("最多选择" + MAX_IMAGE_SIZE + "张图片");
                return;
            }
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(left)
                    .imageSpanCount(3)
                    .selectionMode(100)
                    .glideOverride(160, 160)
                    .previewImage(true)
                    .isCamera(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        });
        fvbi(R.id.btn_make).setOnClickListener(v -> {
            // Size below 3 means fewer than two real images, so one image (size 2) is refused.
            if (adapter.getData().size() < 3) {
                ToastUtil.showShortToast("请至少选择两张图片");
                return;
            }
            stitch();
        });
    }

    private void stitch() {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (String path : adapter.getData()) {
            // The placeholder is skipped, and a single unreadable file aborts the whole stitch.
            if (!path.isEmpty()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    ToastUtil.showShortToast("图片读取失败");
                    return;
                }
                bitmaps.add(bitmap);
            }
        }
        // Every image is scaled to the first one's width.
        int width = bitmaps.get(0).getWidth();
        int[] heights = new int[bitmaps.size()];
        int total = 0;
        for (int i = 0; i < heights.length; i++) {
            // Height is scaled by the same ratio as width: with a first width of 1000, a 500x800
            // image gets 800*1000/500 = 1600.
            heights[i] = Math.round((float) bitmaps.get(i).getHeight() * width / bitmaps.get(i).getWidth());
            total += heights[i];
        }
        // The canvas height is the sum of the scaled heights, so the images fit with no gap.
        Bitmap result = Bitmap.createBitmap(width, total, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int top = 0;
        for (int i = 0; i < heights.length; i++) {
            // A null source rect draws the whole bitmap, scaled into the destination band.
            canvas.drawBitmap(bitmaps.get(i), null, new Rect(0, top, width, top + heights[i]), null);
            top += heights[i];
        }
        // A timestamp file name in a photo folder under the app-specific Downloads directory.
        String savePath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/photo/" + System.currentTimeMillis() + ".png";
        ImageSaveUtil.saveBitmapToExternalStorage(result, savePath, (ok, path) -> {
            if (!ok) {
                ToastUtil.showShortToast("保存失败");
                return;
            }
            ImageData imageData = new ImageData();
            List<String> list = new ArrayList<>();
            list.add(path);
            imageData.setPathList(list);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", imageData);
            toClass(SavePhotoActivity.class, bundle);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<String> paths = new ArrayList<>();
            // New paths are inserted before the placeholder by addDatas.
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                paths.add(media.getPath());
            }
            adapter.addDatas(paths);
        }
    }
}
