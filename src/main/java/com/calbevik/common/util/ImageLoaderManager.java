/*
 * Loads an image model into an ImageView through Glide, with each request tied to the given
 * context; the three methods differ only in the transform they apply.
 */
package com.calbevik.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/** Image loading with Glide: plain, rounded corners, circle. */
public class ImageLoaderManager {
    public static void loadImage(Context context, String path, ImageView view) {
        Glide.with(context).load(path).into(view);
    }

    public static void loadRoundImage(Context context, String path, ImageView view, int radius) {
        // CenterCrop runs first so the corners, with the radius given in pixels, are cut from the
        // bitmap that already fills the view.
        Glide.with(context).load(path).transform(new CenterCrop(), new RoundedCorners(radius)).into(view);
    }

    /** model: a URL/path or a resource id. */
    public static void loadCircleImage(Context context, Object model, ImageView view) {
        // Glide's circle-crop option crops the image to a circle.
        Glide.with(context).load(model).apply(RequestOptions.circleCropTransform()).into(view);
    }
}
