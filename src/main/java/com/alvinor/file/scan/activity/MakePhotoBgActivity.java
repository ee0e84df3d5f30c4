/*
 * An editing screen that places one image as a StickerView over a container, lets the user pick
 * the container's background from two rows of drawables, and saves what the container shows.
 * setData reads the "mip" and "path" extras. It then waits for the container's first layout to
 * build the sticker. At that point it uses either a drawable resource or a bitmap that Glide loads
 * from the path. The save button draws the container into a bitmap, writes it as a PNG, and passes
 * the single path on to SavePhotoActivity.
 */
package com.alvinor.file.scan.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.calbevik.common.base.BaseActivity;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.adapter.CheckColorAdapter;
import com.alvinor.file.scan.model.ImageData;
import com.alvinor.file.scan.util.ImageSaveUtil;
import com.alvinor.file.scan.view.StickerView;

import java.util.ArrayList;
import java.util.List;

public class MakePhotoBgActivity extends BaseActivity {

    private RecyclerView rvList1,rvList2;
    private LinearLayout llCheck;
    private RelativeLayout rlContent;
    private StickerView stickerView;
    /**
     * path is the image source Glide loads when no drawable id is given; basePath is the folder
     * that every saved PNG goes into.
     */
    private String path,basePath;
    /**
     * Drawable resource id taken from the intent; 0 (the default when the extra is absent) means
     * "use path instead".
     */
    private int mip;

    @Override
    protected int setLayout() {
        return R.layout.activity_make_photo_bg;
    }

    @Override
    protected String getPlacementName() {
        return "开屏";
    }

    @Override
    protected void setView() {
        setBack();
        setTitle("图片换底色");
        rlContent = fvbi(R.id.rl_container);
        llCheck = fvbi(R.id.ll_check_color);
        rvList1 = fvbi(R.id.rv_list_1);
        rvList2 = fvbi(R.id.rv_list_2);
    }

    @Override
    protected void setData() {
        // The output folder is a "photo" subfolder of the app's external Downloads files
        // directory, built once and reused by every save.
        basePath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                .toString() + "/photo";
        // The color rows start hidden, and btn_check_color toggles them.
        llCheck.setVisibility(View.GONE);
        mip = getIntent().getIntExtra("mip",0);
        path = getIntent().getStringExtra("path");
        // This must come after mip and path are read, because the layout callback branches on
        // them.
        addStickerView();
        initAdapter1();
        initAdapter2();
    }

    @Override
    protected void setClick() {
        fvbi(R.id.btn_check_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(llCheck.getVisibility() == View.VISIBLE){
                    llCheck.setVisibility(View.GONE);
                }else {
                    llCheck.setVisibility(View.VISIBLE);
                }
            }
        });
        fvbi(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sticker leaves edit mode before the capture, so the saved image is drawn
                // with it not being edited.
                stickerView.setInEdit(false);
                // The bitmap takes the container's current size, and draw() renders the background
                // plus the sticker into it, so the PNG matches what is on screen.
                Bitmap screenshot = Bitmap.createBitmap(rlContent.getWidth(),rlContent.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                rlContent.draw(canvas);
                // Epoch milliseconds make the file name, e.g. basePath + "/<millis>.png".
                String savePath = basePath + "/" + System.currentTimeMillis() + ".png";
                ImageSaveUtil.saveBitmapToExternalStorage(screenshot,savePath);
                Bundle bundle = new Bundle();
                ImageData imageData = new ImageData();
                // SavePhotoActivity receives an ImageData under "data" whose list holds just this
                // one path.
                List<String> data = new ArrayList<>();
                data.add(savePath);
                imageData.setPathList(data);
                bundle.putSerializable("data",imageData);
                toClass(SavePhotoActivity.class,bundle);
            }
        });
    }

    /**
     * First row of six swatches; the listener reads the same list, so a click at position 2 sets
     * check_color_3 as the container background.
     */
    private void initAdapter1() {
        List<Integer> data = new ArrayList<>();
        data.add(R.drawable.check_color_1);
        data.add(R.drawable.check_color_2);
        data.add(R.drawable.check_color_3);
        data.add(R.drawable.check_color_4);
        data.add(R.drawable.check_color_5);
        data.add(R.drawable.check_color_6);
        CheckColorAdapter adapter = new CheckColorAdapter(data);
        rvList1.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        rvList1.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                rlContent.setBackgroundResource(data.get(position));
            }
        });
    }

    /**
     * Second row, the same as initAdapter1 but with the other six drawables; both rows set the
     * same background, so the latest click from either row wins.
     */
    private void initAdapter2() {
        List<Integer> data = new ArrayList<>();
        data.add(R.drawable.check_color_7);
        data.add(R.drawable.check_color_8);
        data.add(R.drawable.check_color_9);
        data.add(R.drawable.check_color_10);
        data.add(R.drawable.check_color_11);
        data.add(R.drawable.check_color_12);
        CheckColorAdapter adapter = new CheckColorAdapter(data);
        rvList2.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        rvList2.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                rlContent.setBackgroundResource(data.get(position));
            }
        });
    }


    /**
     * Sticker creation is deferred until rlContent has been laid out, because setParentSize needs
     * the measured width and height, which are 0 before layout.
     */
    private void addStickerView(){
        rlContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregistering first makes this run once; otherwise the layout pass caused by
                // addView would build and add another StickerView.
                rlContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                stickerView = new StickerView(MakePhotoBgActivity.this);
                stickerView.setParentSize(rlContent.getMeasuredWidth(), rlContent.getMeasuredHeight());
                if(mip != 0){
                    stickerView.setImageResource(mip);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    rlContent.addView(stickerView,params);
                }else {
                    // The load is asynchronous, so the sticker is added only in onResourceReady;
                    // until then the container shows just its background.
                    Glide.with(mContext).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            stickerView.setBitmap(resource);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            );
                            rlContent.addView(stickerView,params);
                        }
                    });
                }
            }
        });
    }
}
