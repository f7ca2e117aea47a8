package de.brilevia.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its image fitted into the view and lets the user zoom it with two fingers
 * or a double tap and move the zoomed image with one finger. Zoom and position live in the image
 * matrix, so drawings over the image can map image points with getImageMatrix().
 * <p>
 * The gestures are handled in onTouchEvent: a subclass that installs its own touch listener
 * passes the events it does not use on to super.onTouchEvent.
 */
public class TouchImageView extends ImageView {

    static final float DEFAULT_MAX_ZOOM = 3f;
    static final float DOUBLE_TAP_ZOOM = 2.5f;

    Matrix matrix;
    final float[] values = new float[9];

    float minScale = 1f;
    float maxScale = DEFAULT_MAX_ZOOM;
    /**
     * Zoom relative to the fitted image: 1 = fitted.
     */
    float normalizedScale = 1f;

    int viewWidth;
    int viewHeight;
    /**
     * Size of the image when fitted (zoom 1).
     */
    float fittedWidth;
    float fittedHeight;

    final PointF last = new PointF();
    boolean dragging;

    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        matrix = new Matrix();
        setClickable(true);
        setScaleType(ScaleType.MATRIX);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is the view's click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zooms in on the tapped point, or back to the fitted image when zoomed.
                float target = normalizedScale > minScale ? minScale : Math.min(maxScale, DOUBLE_TAP_ZOOM);
                scaleImage(target / normalizedScale, e.getX(), e.getY());
                return true;
            }
        });

        fitImageToView();
    }

    /**
     * Highest zoom relative to the fitted image, e.g. 10 = 1000 %.
     */
    public void setMaxZoom(float max) {
        maxScale = max;

        if (normalizedScale > maxScale)
            scaleImage(maxScale / normalizedScale, viewWidth / 2f, viewHeight / 2f);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImageToView();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImageToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fitImageToView();
    }

    /**
     * Shows the whole image centered in the view and resets the zoom.
     */
    void fitImageToView() {
        // Called by ImageView's constructor (image from XML) before init ran.
        if (matrix == null)
            return;

        Drawable drawable = getDrawable();
        normalizedScale = 1f;

        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 || viewWidth == 0 || viewHeight == 0) {
            matrix.reset();
            setImageMatrix(matrix);
            return;
        }

        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        float scale = Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);

        fittedWidth = scale * drawableWidth;
        fittedHeight = scale * drawableHeight;

        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - fittedWidth) / 2f, (viewHeight - fittedHeight) / 2f);
        setImageMatrix(matrix);
    }

    void scaleImage(float factor, float focusX, float focusY) {
        if (getDrawable() == null || fittedWidth == 0)
            return;

        float originalScale = normalizedScale;
        normalizedScale *= factor;

        if (normalizedScale > maxScale) {
            normalizedScale = maxScale;
            factor = maxScale / originalScale;
        } else if (normalizedScale < minScale) {
            normalizedScale = minScale;
            factor = minScale / originalScale;
        }

        matrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        setImageMatrix(matrix);
    }

    /**
     * Keeps the image in view: a zoomed image cannot be moved past its edges, one smaller than the
     * view stays centered.
     */
    void fixTranslation() {
        matrix.getValues(values);

        float fixX = getFixTranslation(values[Matrix.MTRANS_X], viewWidth, fittedWidth * normalizedScale);
        float fixY = getFixTranslation(values[Matrix.MTRANS_Y], viewHeight, fittedHeight * normalizedScale);

        if (fixX != 0 || fixY != 0)
            matrix.postTranslate(fixX, fixY);
    }

    static float getFixTranslation(float translation, float viewSize, float contentSize) {
        if (contentSize <= viewSize)
            return (viewSize - contentSize) / 2f - translation;

        float min = viewSize - contentSize;
        if (translation < min)
            return min - translation;
        if (translation > 0)
            return -translation;

        return 0;
    }

    /**
     * Always consumes the event, so the view does not hand it over a second time.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(x, y);
                dragging = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // The down event went elsewhere: the drag starts here.
                    last.set(x, y);
                    dragging = true;
                } else if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(x - last.x, y - last.y);
                    fixTranslation();
                    setImageMatrix(matrix);
                    last.set(x, y);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                // The drag goes on with a finger that stays down.
                int up = event.getActionIndex();
                int remaining = up == 0 ? 1 : 0;
                if (remaining < event.getPointerCount())
                    last.set(event.getX(remaining), event.getY(remaining));
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;

            default:
                break;
        }

        return true;
    }
}
