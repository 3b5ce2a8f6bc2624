// Stand-in for the PhotoView library (com.github.chrisbanes.photoview), which no package registry
// here serves. Written from its callers only: item_media_pager inflates it, ItemMediaPagerBinding
// and MediaPagerAdapter hold it as an ImageView and Glide loads pictures into it.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its picture to the view and lets the user zoom it: pinch scales between
 * 1x and 4x around the fingers, a double tap toggles between fit and 2.5x at the tapped point, and
 * a drag pans the picture while it is zoomed. Zoom and pan reset when a new picture is set.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /** Fits the picture into the view, centred. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and pan on top of the fit. */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        float factor = detector.getScaleFactor();
                        // Keeps the result between 1x and MAX_SCALE.
                        factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
                        suppMatrix.postScale(factor, factor,
                                detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (getScale() > 1.01f) {
                            suppMatrix.reset();
                        } else {
                            suppMatrix.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE,
                                    e.getX(), e.getY());
                        }
                        applyMatrix();
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        if (getScale() <= 1.01f || scaleDetector.isInProgress()) {
                            return false;
                        }
                        float leftBefore = getDisplayRect().left;
                        suppMatrix.postTranslate(-distanceX, -distanceY);
                        applyMatrix();
                        // At a horizontal edge the pager may take the drag and turn the page.
                        ViewParent parent = getParent();
                        if (parent != null && Math.abs(distanceX) > Math.abs(distanceY)
                                && getDisplayRect().left == leftBefore) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                        return true;
                    }
                });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before the fields exist.
        if (suppMatrix != null) {
            suppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasPicture()) {
            return super.onTouchEvent(event);
        }
        // While zoomed, or with two fingers down, the pager must not steal the gesture.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(
                    getScale() > 1.01f || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** A picture with its own size; other drawables are simply stretched over the view. */
    private boolean hasPicture() {
        Drawable drawable = getDrawable();
        return drawable != null
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0;
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (hasPicture() && viewWidth > 0 && viewHeight > 0) {
            Drawable drawable = getDrawable();
            baseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Centres the picture when it is smaller than the view, else keeps it against the edges. */
    private void applyMatrix() {
        if (hasPicture()) {
            RectF rect = getDisplayRect();
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            suppMatrix.postTranslate(boundDelta(rect.left, rect.right, viewWidth),
                    boundDelta(rect.top, rect.bottom, viewHeight));
        } else {
            suppMatrix.reset();
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    private static float boundDelta(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (!hasPicture()) {
            displayRect.setEmpty();
            return displayRect;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    private float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }
}
