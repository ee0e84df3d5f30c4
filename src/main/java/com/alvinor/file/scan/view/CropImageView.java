package com.alvinor.file.scan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 显示适应控件大小的图片和四个可拖动的角点；角点保存为图片像素坐标，
 * 顺序：左上、右上、右下、左下
 */
public class CropImageView extends View {

    private Bitmap bitmap;
    private final Point[] points = new Point[4];
    private final RectF dst = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float scale = 1;
    private int dragIndex = -1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#2F6BFF"));
        paint.setStrokeWidth(4);
    }

    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        points[0] = new Point(0, 0);
        points[1] = new Point(w, 0);
        points[2] = new Point(w, h);
        points[3] = new Point(0, h);
        invalidate();
    }

    public Point[] getCropPoints() {
        Point[] result = new Point[4];
        for (int i = 0; i < 4; i++) {
            result[i] = new Point(points[i]);
        }
        return result;
    }

    private void layoutImage() {
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2, top = (getHeight() - bitmap.getHeight() * scale) / 2;
        dst.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        layoutImage();
        canvas.drawBitmap(bitmap, null, dst, null);
        for (int i = 0; i < 4; i++) {
            Point a = points[i], b = points[(i + 1) % 4];
            canvas.drawLine(viewX(a), viewY(a), viewX(b), viewY(b), paint);
            canvas.drawCircle(viewX(a), viewY(a), 20, paint);
        }
    }

    private float viewX(Point p) {
        return dst.left + p.x * scale;
    }

    private float viewY(Point p) {
        return dst.top + p.y * scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        layoutImage();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 取离手指最近、且在60px内的角点
                dragIndex = -1;
                float best = 60 * 60;
                for (int i = 0; i < 4; i++) {
                    float dx = viewX(points[i]) - x, dy = viewY(points[i]) - y;
                    if (dx * dx + dy * dy <= best) {
                        best = dx * dx + dy * dy;
                        dragIndex = i;
                    }
                }
                return dragIndex >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragIndex >= 0) {
                    int px = Math.round((x - dst.left) / scale), py = Math.round((y - dst.top) / scale);
                    points[dragIndex].set(Math.max(0, Math.min(bitmap.getWidth(), px)),
                            Math.max(0, Math.min(bitmap.getHeight(), py)));
                    invalidate();
                }
                return true;
            default:
                dragIndex = -1;
                return true;
        }
    }
}
