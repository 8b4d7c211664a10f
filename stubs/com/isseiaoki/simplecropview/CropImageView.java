package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A small stand-in, written for this project, for the SimpleCropView library's CropImageView,
 * which no registry here serves, with only the members Cropping calls. Its frame is fixed,
 * not draggable.
 */
public class CropImageView extends ImageView {

    /**
     * Only the modes Cropping uses; SimpleCropView's own enum also has SQUARE, RATIO_4_3, CUSTOM
     * and more.
     */
    public enum CropMode { FREE, FIT_IMAGE, RATIO_16_9, CIRCLE }

    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap source;
    // 0:0 means the whole photo.
    private int ratioX, ratioY;
    private boolean circle;

    public CropImageView(Context context) {
        this(context, null);
    }

    // Used by layout inflation.
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        // FREE here fixes the frame to the whole photo, whereas SimpleCropView's FREE lets the
        // user drag the frame to any shape.
        boolean wide = mode == CropMode.RATIO_16_9;
        circle = mode == CropMode.CIRCLE;
        // A circle is cut from a square; FREE and FIT_IMAGE keep the whole photo.
        ratioX = wide ? 16 : circle ? 1 : 0;
        ratioY = wide ? 9 : circle ? 1 : 0;
        invalidate();
    }

    /** Fixes the frame to x:y, width to height. */
    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        circle = false;
        invalidate();
    }

    /** Turns the photo a quarter turn, clockwise for ROTATE_90D, and shows it. */
    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Kept so the crop is cut from the photo's own pixels.
        source = bitmap;
        super.setImageBitmap(bitmap);
    }

    public Bitmap getCroppedBitmap() {
        Rect f = frame();
        Bitmap crop = Bitmap.createBitmap(source, f.left, f.top, f.width(), f.height());
        if (!circle) {
            return crop;
        }
        // Only the circle is painted, so the corners stay fully transparent.
        Bitmap round = Bitmap.createBitmap(f.width(), f.height(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(crop, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawOval(new RectF(0, 0, f.width(), f.height()), paint);
        return round;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null) {
            return;
        }
        RectF rect = new RectF(frame());
        // Bitmap pixels to drawable units (it may be density-scaled), then to view pixels.
        Rect bounds = getDrawable().getBounds();
        Matrix matrix = new Matrix();
        matrix.setScale(bounds.width() / (float) source.getWidth(),
                bounds.height() / (float) source.getHeight());
        matrix.postConcat(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        matrix.mapRect(rect);
        if (circle) {
            canvas.drawOval(rect, framePaint);
        } else {
            canvas.drawRect(rect, framePaint);
        }
    }

    /** The largest centred box of the chosen ratio inside the photo, in bitmap pixels. */
    private Rect frame() {
        int w = source.getWidth(), h = source.getHeight();
        int width = w, height = h;
        if (ratioX > 0) {
            if (w * ratioY > h * ratioX) {
                width = h * ratioX / ratioY;
            } else {
                height = w * ratioY / ratioX;
            }
        }
        int left = (w - width) / 2, top = (h - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
