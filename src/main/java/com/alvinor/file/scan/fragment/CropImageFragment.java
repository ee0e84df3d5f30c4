/*
 * Shows an image in a CropImageView and, on request, saves the part inside the user's four crop
 * points as a PNG. initData loads the bitmap either from a local path or, for http addresses,
 * through Glide. saveImage paints everything outside the quadrilateral white on a copy and cuts
 * that copy down to the points' bounding box. It then hands the result to ImageSaveUtil, which
 * reports through the listener.
 */
package com.alvinor.file.scan.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.calbevik.common.base.BaseFragment;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.myinterface.SaveImageToSdcardListener;
import com.alvinor.file.scan.util.ImageSaveUtil;
import com.alvinor.file.scan.view.CropImageView;

public class CropImageFragment extends BaseFragment {

    private CropImageView cimgPhoto;
    private String path;

    /**
     * Source bitmap shared between loading and saving. It is null until loaded, or when the file
     * cannot be decoded.
     */
    public Bitmap bitmap;

    public CropImageFragment() {
    }

    /** The path is kept in the arguments, so a fragment the system recreates still has it. */
    public CropImageFragment(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        setArguments(bundle);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_crop_image;
    }

    @Override
    protected void initView() {
        cimgPhoto = fvbi(R.id.cimg_photo);
    }

    @Override
    protected void initData() {
        // Remote images arrive asynchronously through Glide. bitmap stays null until
        // onResourceReady runs; saveImage reports a failure until then.
        path = getArguments().getString("path");
        if (path.startsWith("http")) {
            Glide.with(this).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    bitmap = resource;
                    cimgPhoto.setImageToCrop(bitmap);
                }
            });
        } else {
            // BitmapFactory.decodeFile returns null for a missing or undecodable file, and
            // saveImage then reports failure.
            bitmap = BitmapFactory.decodeFile(path);
            cimgPhoto.setImageToCrop(bitmap);
        }
    }

    public void saveImage(SaveImageToSdcardListener saveImageToSdcardListener) {
        if (bitmap == null) {
            saveImageToSdcardListener.saveListener(false, null);
            return;
        }

        // The points are used directly as bitmap pixel coordinates, and the quadrilateral is
        // walked in the order 0, 1, 2, 3.
        Point[] pointList = cimgPhoto.getCropPoints();
        // First mask: the region bounded by the bitmap's top and left edges and the quadrilateral
        // sides 1-0 and 0-3.
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(bitmap.getWidth(), 0);
        path.lineTo(pointList[1].x, pointList[1].y);
        path.lineTo(pointList[0].x, pointList[0].y);
        path.lineTo(pointList[3].x, pointList[3].y);
        path.lineTo(0, bitmap.getHeight());
        path.close();

        // Second mask: the rest of the outside area, bounded by sides 1-2 and 2-3 and the bitmap's
        // right and bottom edges.
        Path path2 = new Path();
        path2.moveTo(bitmap.getWidth(), 0);
        path2.lineTo(pointList[1].x, pointList[1].y);
        path2.lineTo(pointList[2].x, pointList[2].y);
        path2.lineTo(pointList[3].x, pointList[3].y);
        path2.lineTo(0, bitmap.getHeight());
        path2.lineTo(bitmap.getWidth(), bitmap.getHeight());
        path2.close();

        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        // Paint the areas outside the crop quadrilateral white
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // clipPath intersects with the current clip, so restoring before the second clip is
        // needed. Without it, only the overlap of both masks would turn white.
        canvas.save();
        canvas.clipPath(path);
        canvas.drawColor(Color.WHITE);
        canvas.restore();
        canvas.clipPath(path2);
        canvas.drawColor(Color.WHITE);

        // The starting minimums are taken from the points themselves, so the result depends only
        // on the four points. Example: (10,20), (90,15), (95,100) and (5,110) give minX 5, minY
        // 15, maxX 95 and maxY 110.
        int minX = pointList[0].x, minY = pointList[1].y, maxX = 0, maxY = 0;
        for (Point point : pointList) {
            if (minX > point.x) {
                minX = point.x;
            }
            if (minY > point.y) {
                minY = point.y;
            }
            if (maxX < point.x) {
                maxX = point.x;
            }
            if (maxY < point.y) {
                maxY = point.y;
            }
        }
        Log.e("points", "minx:" + minX);
        Log.e("points", "minY:" + minY);
        Log.e("points", "maxX:" + maxX);
        Log.e("points", "maxY:" + maxY);
        Log.e("points", "points:" + new Gson().toJson(pointList));


        // Cuts out the bounding box, which is 90 by 95 at (5,15) in the example. The box must have
        // nonzero width and height inside the bitmap, or Bitmap.createBitmap throws.
        newBitmap = Bitmap.createBitmap(newBitmap, minX, minY, maxX - minX, maxY - minY);


        // Each save gets a new file, named by the current time in milliseconds, under photo in the
        // app's external Downloads directory.
        String saveImagePath = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/photo/" + System.currentTimeMillis() + ".png";
        ImageSaveUtil.saveBitmapToExternalStorage(newBitmap, saveImagePath, saveImageToSdcardListener);


    }

    @Override
    protected void initClick() {

    }

}
