/*
 * Displays a drawable through its own matrix so it can be fitted, zoomed and dragged. fit centres
 * the whole image and resets mScale to 1, and pinch, double tap and drag then change the matrix
 * from that state. Each of those changes ends in settle, which maps the image bounds through the
 * matrix and shifts them back into view. The scale detector is fed touch events only when zoomable
 * is set.
 */
package com.fentevel.jnwtv.diary.common.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片: shown fitted to the view; when zoomable, two fingers pinch (1x to 3x), a double tap
 * zooms to 2x or back, and a zoomed image drags without leaving blank edges. A tap and a long
 * press go to the view's own click and long-click listeners.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private boolean mZoomable;
    // Scale relative to the fitted image.
    private float mScale = 1f;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect under the matrix scale type; with any other type
        // ImageView would place the image itself.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // An mScale above 1.01 counts as zoomed, which leaves room for float drift after
                // pinches. In that case the factor 1/mScale returns the image to exactly 1;
                // otherwise a factor of 2 zooms to twice the fitted size around the tap.
                if (mZoomable) zoomBy(mScale > 1.01f ? 1 / mScale : 2, e.getX(), e.getY());
                return mZoomable;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mZoomable) {
                    // dx and dy are the distance moved since the previous scroll event, so the
                    // image moves the opposite way to follow the finger.
                    mMatrix.postTranslate(-dx, -dy);
                    settle();
                }
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mZoomable) mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /** The whole image centred in the view, at scale 1. */
    private void fit() {
        Drawable d = getDrawable();
        // There is nothing to fit before layout has given the view a width, or when the drawable
        // reports no intrinsic size.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.setRectToRect(mRect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mScale = 1f;
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float x, float y) {
        // Clamps the resulting scale to the range 1 to MAX_SCALE and turns it back into the factor
        // still allowed. At mScale 2.5, a pinch factor of 1.5 would reach 3.75, so the factor
        // becomes 3/2.5 = 1.2 and mScale ends at 3.
        factor = Math.max(1f, Math.min(MAX_SCALE, mScale * factor)) / mScale;
        mScale *= factor;
        mMatrix.postScale(factor, factor, x, y);
        settle();
    }

    /** Centres a side smaller than the view; a larger side may not leave a blank edge. */
    private void settle() {
        Drawable d = getDrawable();
        if (d == null) return;
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(mRect);
        mMatrix.postTranslate(shift(mRect.left, mRect.right, getWidth()), shift(mRect.top, mRect.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    private static float shift(float start, float end, int size) {
        // When the image fits inside the view, this returns the move that centres it: start 10,
        // end 110 and size 200 give (200 - 100) / 2 - 10 = 40.
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        // When the image is larger than the view, this pulls in whichever edge has left a gap:
        // start -300, end 100 and size 200 give 100. With no gap on either side the image stays
        // where it is.
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
