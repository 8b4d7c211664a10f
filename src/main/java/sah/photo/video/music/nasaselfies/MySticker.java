/*
 * Draws one bitmap over the full size of the view through a matrix that placement, drags and
 * resize gestures all change. setBitmap or the first onSizeChanged places it centred and fitted.
 * onTouchEvent hit-tests the three corner handles through mCorners and the body through the
 * inverse matrix, then moves it, or scales and turns it about its centre. Handle taps, and the
 * first touch on a sticker not in edit, go to the OperationListener, which is called without a
 * null check, so it must be set before touches arrive. Touches that miss the sticker return false
 * so views beneath receive them.
 */
package sah.photo.video.music.nasaselfies;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker laid over the whole photo: it draws its bitmap where the user moved, scaled and turned
 * it, and in edit its border and its delete, to-front and resize handles.
 */
public class MySticker extends View {

    /**
     * Callbacks for the owner: a tap on the delete handle, the first touch on a sticker not in
     * edit, and a tap on the to-front handle; this view never removes or reorders itself.
     */
    public interface OperationListener {
        void onDeleteClick();
        void onEdit(MySticker mySticker);
        void onTop(MySticker mySticker);
    }

    /**
     * Gesture kept from ACTION_DOWN to ACTION_UP or ACTION_CANCEL; only DRAG and RESIZE let
     * ACTION_MOVE change the matrix.
     */
    private static final int NONE = 0, DRAG = 1, RESIZE = 2;

    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorder = new Paint();
    /**
     * The order matches the first three corners in mCorners: delete sits on top-left, to front on
     * top-right, resize on bottom-right.
     */
    private final Bitmap[] mHandles = new Bitmap[3]; // delete, to front, resize
    /**
     * Touch radius of each handle, 30dp measured from its corner point, independent of the handle
     * bitmap's drawn size.
     */
    private final float mHandleRadius;
    // Mapped corners: top-left, top-right, bottom-right, bottom-left.
    private final float[] mCorners = new float[8];

    private Bitmap mBitmap;
    private boolean mInEdit;
    private int mMode;
    /**
     * Position of the previous handled event, so moves are applied as deltas from it.
     */
    private float mLastX, mLastY;
    private OperationListener mListener;

    public MySticker(Context context) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        mHandleRadius = 30 * dp;
        mBorder.setColor(Color.WHITE);
        mBorder.setStrokeWidth(2 * dp);
        int[] ids = {R.drawable.ic_sticker_delete, R.drawable.ic_sticker_top,
                R.drawable.ic_sticker_resize};
        for (int i = 0; i < 3; i++) {
            mHandles[i] = BitmapFactory.decodeResource(getResources(), ids[i]);
        }
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // place needs a laid-out size; before layout it returns early and onSizeChanged places the
        // bitmap later.
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size places it, so later resizes keep the user's edits.
        if (oldw == 0 && oldh == 0) {
            place();
        }
    }

    // Centred, and shrunk to fit if larger than the view.
    private void place() {
        int w = getWidth(), h = getHeight();
        if (mBitmap == null || w == 0 || h == 0) {
            return;
        }
        int bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        // It never enlarges: a 200x100 bitmap in a 100x300 view gets min(1, min(0.5, 3)) = 0.5, is
        // drawn 100x50 and is shifted by (0, 125).
        float scale = Math.min(1f, Math.min((float) w / bw, (float) h / bh));
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((w - bw * scale) / 2, (h - bh * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        if (mInEdit) {
            // Corners are mapped again on every draw, so the border and the handles follow the
            // current matrix.
            mapCorners();
            for (int i = 0; i < 4; i++) {
                // j wraps 3 back to 0, so the fourth line closes the outline.
                int j = (i + 1) % 4;
                canvas.drawLine(mCorners[i * 2], mCorners[i * 2 + 1],
                        mCorners[j * 2], mCorners[j * 2 + 1], mBorder);
            }
            for (int i = 0; i < 3; i++) {
                Bitmap b = mHandles[i];
                // Each handle bitmap is centred on its corner; the bottom-left corner has no
                // handle.
                canvas.drawBitmap(b, mCorners[i * 2] - b.getWidth() / 2f,
                        mCorners[i * 2 + 1] - b.getHeight() / 2f, mPaint);
            }
        }
    }

    private void mapCorners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        // Maps the bitmap's own rectangle into view space, in the order given by the mCorners
        // comment.
        mMatrix.mapPoints(mCorners, new float[]{0, 0, w, 0, w, h, 0, h});
    }

    private boolean onHandle(float x, float y, int i) {
        // Handles respond only in edit, and use mCorners, so mapCorners must run first, as
        // ACTION_DOWN does.
        return mInEdit && Math.hypot(x - mCorners[i * 2], y - mCorners[i * 2 + 1]) <= mHandleRadius;
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // The test runs in bitmap space, so a turned or scaled sticker is hit by its real outline
        // and not by its bounding box.
        mMatrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mapCorners();
            // Handles are tried before the body, so a touch on a corner that also lies on the
            // bitmap acts as the handle. Delete and to front return at once, leaving mMode and the
            // last point unchanged.
            if (onHandle(x, y, 0)) {
                mListener.onDeleteClick();
                return true;
            } else if (onHandle(x, y, 1)) {
                mListener.onTop(this);
                return true;
            } else if (onHandle(x, y, 2)) {
                mMode = RESIZE;
            } else if (onSticker(x, y)) {
                // The first touch on a sticker not in edit asks the owner to make it the edited
                // one, and the same touch starts a drag.
                if (!mInEdit) {
                    mListener.onEdit(this);
                }
                mMode = DRAG;
            } else {
                // Let the stickers, frame and photo below get this touch.
                return false;
            }
        } else if (action == MotionEvent.ACTION_MOVE && mMode == DRAG) {
            // postTranslate works in view space, so the drag follows the finger whatever the scale
            // or turn.
            mMatrix.postTranslate(x - mLastX, y - mLastY);
        } else if (action == MotionEvent.ACTION_MOVE && mMode == RESIZE) {
            // Scale and turn about the centre as the finger's distance and angle change.
            float[] c = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
            mMatrix.mapPoints(c);
            float dx = x - c[0], dy = y - c[1], lx = mLastX - c[0], ly = mLastY - c[1];
            // With the last point 48 px from the centre on both axes and the finger 96 px off on
            // both, scale is 2 and the angle difference is 0 degrees.
            float scale = (float) (Math.hypot(dx, dy) / Math.hypot(lx, ly));
            float degrees = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.atan2(ly, lx));
            // Scale and rotate use the same mapped centre, so the centre stays fixed while the
            // rest of the sticker moves.
            mMatrix.postScale(scale, scale, c[0], c[1]);
            mMatrix.postRotate(degrees, c[0], c[1]);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mMode = NONE;
        }
        // Stored on every handled event, ACTION_DOWN included, so the first move is measured from
        // the touch-down point.
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }
}
