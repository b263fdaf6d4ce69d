/*
 * Holds one Matrix as the image transform. A pinch posts a scale about the fingers' focus, and a
 * one-finger move posts a translation by the distance since the last event. scaleToFit replaces
 * the matrix with a centred fit; it runs when the first bitmap arrives and whenever the view's
 * size changes, so a size change also resets the zoom. onTouchEvent always returns false, so the
 * view follows events without claiming the gesture.
 */
package com.draderex.android.customcolorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that zooms its bitmap with two fingers and moves it with one. The first bitmap it
 * is given is shown whole, fitted and centred; later ones keep the zoom and position.
 */
public class ZoomableImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Last position of the dragging finger in view coordinates, used to compute each move's
     * offset.
     */
    private float lastX, lastY;
    /**
     * A pointer id, not an index: ids stay fixed while other fingers go down and up, but indexes
     * shift.
     */
    private int activePointer = MotionEvent.INVALID_POINTER_ID;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is what makes setImageMatrix take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale multiplies onto the current matrix; for example, a factor of 1.1 at
                // focus (200, 300) enlarges the image by 10% while keeping that point still.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Checked before super replaces the drawable, because afterwards it is never null.
        boolean first = getDrawable() == null;
        super.setImageBitmap(bm);
        if (first) scaleToFit();
    }

    /** Shows the whole bitmap, as large as the view allows, in the view's centre. */
    public void scaleToFit() {
        // Before layout the view is 0 by 0, so nothing is fitted; onSizeChanged calls this again
        // once a size is known.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) return;
        RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        // For example, a 1000×500 image in a 400×400 view is scaled by 0.4 to 400×200 and shifted
        // down 100 px to centre it.
        matrix.setRectToRect(image, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scaleToFit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is up to date for the move check
        // below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event, 0);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left: go on dragging with the one that stays
                int up = event.getActionIndex();
                // If the finger at index 0 lifts, dragging continues with index 1; otherwise it
                // continues with index 0.
                if (event.getPointerId(up) == activePointer) startDrag(event, up == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(activePointer);
                // Moves are not applied during a pinch, but the last position is still updated
                // below, so the image does not jump when the pinch ends.
                if (index >= 0 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX(index) - lastX, event.getY(index) - lastY);
                    setImageMatrix(matrix);
                }
                if (index >= 0) {
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With the invalid id, findPointerIndex returns -1, so later moves are ignored
                // until the next down.
                activePointer = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        // PickerActivity's topView samples each event and hands it on here, so the gesture is left to it
        return false;
    }

    private void startDrag(MotionEvent event, int index) {
        activePointer = event.getPointerId(index);
        lastX = event.getX(index);
        lastY = event.getY(index);
    }
}
