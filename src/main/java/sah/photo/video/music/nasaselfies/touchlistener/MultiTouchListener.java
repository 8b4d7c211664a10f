/*
 * Moves, scales and turns the touched view by setting its translation, scale and rotation from
 * touch events. Each event is copied and transformed by the view's matrix into parent coordinates.
 * The fields carry the last one-finger point, and the start distance, angle, scale and rotation of
 * a two-finger gesture, from one event to the next. Only pointers 0 and 1 are read.
 */
package sah.photo.video.music.nasaselfies.touchlistener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves a view with one finger, and scales and turns it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float mLastX, mLastY, mStartDist, mStartAngle, mStartScale, mStartRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Parent-space points stay put while the view moves.
        MotionEvent e = MotionEvent.obtain(event);
        // Without this step, the coordinates would be view-local and would shift as the view
        // moves, so each move delta would feed into the next.
        e.transform(view.getMatrix());
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastX = e.getX();
            mLastY = e.getY();
        } else if (action == MotionEvent.ACTION_POINTER_DOWN && e.getPointerCount() == 2) {
            // Taken only when the second finger lands, so a third finger does not reset the start
            // values.
            mStartDist = dist(e);
            mStartAngle = angle(e);
            mStartScale = view.getScaleX();
            mStartRotation = view.getRotation();
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            // Follow the finger that stays, so nothing jumps.
            int i = e.getActionIndex() == 0 ? 1 : 0;
            mLastX = e.getX(i);
            mLastY = e.getY(i);
        } else if (action == MotionEvent.ACTION_MOVE && e.getPointerCount() == 1) {
            view.setTranslationX(view.getTranslationX() + e.getX() - mLastX);
            view.setTranslationY(view.getTranslationY() + e.getY() - mLastY);
            mLastX = e.getX();
            mLastY = e.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Fingers 10 px apart at the second touch-down and 20 px apart now give twice the
            // scale the view had then; the change in angle is added to the start rotation.
            float scale = mStartScale * dist(e) / mStartDist;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotation(mStartRotation + angle(e) - mStartAngle);
        }
        // Only the copy made by obtain is recycled; the original event stays with the caller.
        e.recycle();
        // False lets a plain tap reach the view's OnClickListener.
        return false;
    }

    private static float dist(MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
