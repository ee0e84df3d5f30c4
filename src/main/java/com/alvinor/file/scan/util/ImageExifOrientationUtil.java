/*
 * Decodes an image file and reads its EXIF orientation tag. It returns a new bitmap rotated by the
 * angle from exifOrientationToDegrees. If reading the EXIF data throws IOException, it shows a
 * toast and returns null.
 */
package com.alvinor.file.scan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.calbevik.common.util.ToastUtil;

import java.io.IOException;

/**
 * EXIF（Exchangeable image file format） -
 * 根据Orientation来旋转图片
 */

public class ImageExifOrientationUtil {

    public static Bitmap exif(String pathName) {
        Bitmap bitmap = BitmapFactory.decodeFile(pathName);
        try {
            ExifInterface exif = new ExifInterface(pathName);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotationAngle = exifOrientationToDegrees(orientation);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            // The true flag turns on filtering while the bitmap is transformed. A 90 or 270 degree
            // turn swaps the output's width and height.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                    true);
        } catch (IOException e) {
            ToastUtil.showShortToast("旋转失败");
        }
        return null;
    }

    /*
    * 在EXIF方向对应角度的基础上再多旋转90度
    * */
    private static int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 270;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 0;
        }
        // Any other value gives 90 degrees, including ORIENTATION_NORMAL and the flip
        // orientations.
        return 90;
    }
}
