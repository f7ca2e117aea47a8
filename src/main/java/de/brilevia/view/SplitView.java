/*
 * Lays out exactly two children on either side of a draggable splitter bar: stacked one over the
 * other for ORIENTATION_HORIZONTAL, or side by side for ORIENTATION_VERTICAL. The split point is
 * kept both as a pixel offset and as a fraction of the available length. ensurePosition, run from
 * onMeasure, fills in whichever of the two is missing and clamps it to the optional minimum sizes
 * of the children; onLayout then places the children from the pixel value. Touches are handled in
 * dispatchTouchEvent: a down near the bar starts a drag that moves a highlight rectangle, and the
 * up commits the new position and measures and lays out again. Only the fraction is kept in saved
 * instance state.
 */
package de.brilevia.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SplitView
    extends ViewGroup
{
    /**
     * ORIENTATION_AUTO is resolved in setOrientation from the current device orientation and is
     * never stored in the orientation field.
     */
    public static final int ORIENTATION_AUTO = -1;
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    /**
     * position is the pixel offset of the bar's centre along the split axis, and positionPercent
     * is the same offset as a fraction of that length. Either may be null until ensurePosition
     * fills it. The minimum sizes likewise arrive as pixels or fractions and are turned into
     * fractions on first use.
     */
    int orientation;
    boolean drag;
    Integer position;
    Float positionPercent;
    Integer firstMinSize;
    Float firstMinSizePercent;
    Integer secondMinSize;
    Float secondMinSizePercent;
    Drawable background;
    Drawable dragging;
    int splitterSize;
    /**
     * splitter is where the bar sits after the last layout; splitterDragging is the moving copy
     * drawn during a drag and is empty otherwise.
     */
    Rect splitter = new Rect();
    Rect splitterDragging = new Rect();
    int touchThreshold;

    boolean isDragging;
    Point lastTouched;

    /**
     * With no attributes nothing is read: drag stays false so the bar cannot be dragged,
     * splitterSize and touchThreshold are 0, no drawables are set, and ensurePosition later places
     * the split at half.
     */
    public SplitView(Context context)
    {
        super(context);
    }

    public SplitView(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
        extractAttributes(context, attr);
    }

    public SplitView(Context context, AttributeSet attr)
    {
        this(context, attr, 0);
    }

    void extractAttributes(Context context, AttributeSet attr)
    {
        // In the layout editor the view keeps its field defaults instead of reading attributes.
        if (isInEditMode())
            return;

        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.SplitView);
        if (a == null)
            return;
        Resources resources = context.getResources();

        setOrientation(a.getInt(R.styleable.SplitView_splitter_orientation, ORIENTATION_HORIZONTAL));
        splitterSize = a.getDimensionPixelSize(R.styleable.SplitView_splitter_size, resources.getDimensionPixelSize(R.dimen.splitterView_default_splitterSize));
        drag = a.getBoolean(R.styleable.SplitView_drag, true);
        setPosition(a, R.styleable.SplitView_position);
        background = getDrawable(a, R.styleable.SplitView_splitter_background, resources.getColor(R.color.splitterView_default_background), null);
        dragging = getDrawable(a, R.styleable.SplitView_dragging, resources.getColor(R.color.splitterView_default_dragging), null);
        touchThreshold = a.getDimensionPixelSize(R.styleable.SplitView_touchThreshold, resources.getDimensionPixelSize(R.dimen.splitterView_default_touchThreshold));
        setFirstMinSize(a, R.styleable.SplitView_firstMinSize);
        setSecondMinSize(a, R.styleable.SplitView_secondMinSize);

        // After recycling, the array must not be read again, so every attribute has to be taken
        // before this line.
        a.recycle();
    }

    public void setOrientation(int value)
    {
        // Portrait stacks the children and landscape puts them side by side. Any other
        // configuration value leaves the current orientation unchanged.
        if (value == ORIENTATION_AUTO)
        {
            switch (getContext().getResources().getConfiguration().orientation)
            {
                case Configuration.ORIENTATION_PORTRAIT:
                    orientation = ORIENTATION_HORIZONTAL;
                    break;

                case Configuration.ORIENTATION_LANDSCAPE:
                    orientation = ORIENTATION_VERTICAL;
                    break;
            }
        }
        else
            orientation = value;
    }

    /**
     * A missing attribute means a centred split. A dimension becomes a pixel position, and a pixel
     * value equal to the -1 sentinel counts as unset. A fraction such as "30%" is read against
     * base 100 as 30 and scaled to 0.3. Any other value type leaves both fields null, which
     * ensurePosition also treats as the centre.
     */
    void setPosition(TypedArray a, int index)
    {
        TypedValue val = a.peekValue(index);
        if (val == null)
        {
            positionPercent = 0.5f;
            return;
        }

        switch (val.type)
        {
            case TypedValue.TYPE_DIMENSION:
                int dim = a.getDimensionPixelSize(index, -1);
                position = dim != -1 ? dim : null;
                break;

            case TypedValue.TYPE_FRACTION:
                positionPercent = a.getFraction(index, 100, 100, 50) * 0.01f;
                break;
        }
    }

    /**
     * Same conversion as the position attribute, except that an absent value leaves the minimum
     * unset instead of choosing a default.
     */
    void setFirstMinSize(TypedArray a, int index)
    {
        TypedValue val = a.peekValue(index);
        if (val == null)
            return;

        switch (val.type)
        {
            case TypedValue.TYPE_DIMENSION:
                int dim = a.getDimensionPixelSize(index, -1);
                firstMinSize = dim != -1 ? dim : null;
                break;

            case TypedValue.TYPE_FRACTION:
                firstMinSizePercent = a.getFraction(index, 100, 100, 50) * 0.01f;
                break;
        }
    }

    /**
     * Same rules as setFirstMinSize, applied to the second child.
     */
    void setSecondMinSize(TypedArray a, int index)
    {
        TypedValue val = a.peekValue(index);
        if (val == null)
            return;

        switch (val.type)
        {
            case TypedValue.TYPE_DIMENSION:
                int dim = a.getDimensionPixelSize(index, -1);
                secondMinSize = dim != -1 ? dim : null;
                break;

            case TypedValue.TYPE_FRACTION:
                secondMinSizePercent = a.getFraction(index, 100, 100, 50) * 0.01f;
                break;
        }
    }

    /**
     * Chooses by the attribute's value type: a reference or string is loaded as a drawable, and a
     * colour is wrapped in a PaintDrawable. With no value or any other type, it falls back to the
     * defaultDrawable resource when one is given, and otherwise to a PaintDrawable of
     * defaultColor.
     */
    Drawable getDrawable(TypedArray a, int index, int defaultColor, Integer defaultDrawable)
    {
        Drawable result = null;
        TypedValue val = a.peekValue(index);

        if (val != null)
        {
            if ((val.type == TypedValue.TYPE_REFERENCE) || (val.type == TypedValue.TYPE_STRING))
                return a.getDrawable(index);
            else if ((val.type == TypedValue.TYPE_INT_COLOR_ARGB8) || (val.type == TypedValue.TYPE_INT_COLOR_RGB8) ||
                     (val.type == TypedValue.TYPE_INT_COLOR_ARGB4) || (val.type == TypedValue.TYPE_INT_COLOR_RGB4))
                return new PaintDrawable(a.getColor(index, defaultColor));
        }

        if ((result == null) && (defaultDrawable != null) && (getContext() != null))
            result = getContext().getResources().getDrawable(defaultDrawable);

        if (result == null)
            result = new PaintDrawable(defaultColor);

        return result;
    }

    void ensurePosition(int size)
    {
        // A size of 0 falls back to the current height or width for the orientation.
        if (size == 0)
        {
            switch (orientation)
            {
                case ORIENTATION_HORIZONTAL:
                    size = getHeight();
                    break;

                case ORIENTATION_VERTICAL:
                    size = getWidth();
                    break;
            }
        }

        // Pixel minimums are turned into fractions only once, against the size seen on that first
        // call, and later size changes keep that fraction. For example, 200 px at size 1000
        // becomes 0.2.
        if ((firstMinSizePercent == null) && (firstMinSize != null))
            firstMinSizePercent = (float)firstMinSize / size;

        if ((secondMinSizePercent == null) && (secondMinSize != null))
            secondMinSizePercent = (float)secondMinSize / size;

        // Fills in whichever of pixel and fraction is missing. When both are set, the pixel value
        // wins and the fraction is rewritten below.
        if ((position == null) && (positionPercent == null))
        {
            positionPercent = 0.5f;
            position = size / 2;
        }
        else if ((position == null) && (positionPercent != null))
            position = (int)(size * positionPercent);
        else if ((position != null) && (positionPercent == null))
            positionPercent = (float)position / size;

        if (position != null)
        {
            // Clamps and recomputes the fraction: at size 1000 with a first minimum of 0.2, a
            // position of 100 becomes 200 and the fraction becomes 0.2.
            position = toBounds(position, size);
            positionPercent = (float) position / size;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Relies on position having been set by the measure pass. div is half the splitter size by
        // integer division, so an odd size such as 9 gives a bar of 8 pixels centred on position,
        // and the children fill the rest.
        int width = r - l;
        int height = b - t;
        View first = getChildAt(0);
        View second = getChildAt(1);

        if ((first == null) || (second == null))
            return;

        int div = splitterSize / 2;

        switch (orientation)
        {
            case ORIENTATION_HORIZONTAL:
                first.layout(0, 0, width, position - div);
                splitter.set(0, position - div, width, position + div);
                second.layout(0, position + div, width, height);
                break;

            case ORIENTATION_VERTICAL:
                first.layout(0, 0, position - div, height);
                splitter.set(position - div, 0, position + div, height);
                second.layout(position + div, 0, width, height);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Checked before anything else, so a wrong child count fails at the first measure.
        if (getChildCount() != 2)
            throw new IllegalStateException("SplitView must have exactly two child views");

        // Lets View set this view's own measured size from the specs; the children are then
        // measured below with exact sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View first = getChildAt(0);
        View second = getChildAt(1);

        if ((first == null) || (second == null))
            return;

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int div = splitterSize / 2;
        int firstWidth = 0;
        int firstHeight = 0;
        int secondWidth = 0;
        int secondHeight = 0;

        switch (orientation)
        {
            // Along the split axis the first child gets position - div and the second gets the
            // rest minus div. For example, height 1000, position 400 and splitter 10 give 395 and
            // 595.
            case ORIENTATION_HORIZONTAL:
                ensurePosition ( height);
                firstWidth = width;
                firstHeight = position - div;
                secondWidth = width;
                secondHeight = height - div - position;
                break;

            case ORIENTATION_VERTICAL:
                ensurePosition(width);
                firstWidth = position - div;
                firstHeight = height;
                secondWidth = width - div - position;
                secondHeight = height;
                break;
        }

        first.measure(MeasureSpec.makeMeasureSpec(firstWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(firstHeight, MeasureSpec.EXACTLY));
        second.measure(MeasureSpec.makeMeasureSpec(secondWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(secondHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent (MotionEvent event)
    {
        // With dragging off, the splitter takes no touches and every event goes on to the
        // children.
        if (!drag)
            return super.dispatchTouchEvent(event);

        final Point touchPoint = new Point((int) event.getX(), (int) event.getY());
        boolean used = false;

        // Only down, move, up and cancel are handled here. Every other action goes to super.
        switch (event.getAction ())
        {
            case MotionEvent.ACTION_DOWN:
                used = touchDown(touchPoint);
                break;

            case MotionEvent.ACTION_MOVE:
                used = touchMove(touchPoint);
                break;

            case MotionEvent.ACTION_UP:
                used = touchUp(touchPoint);
                break;

            // Cancel drops the drag without moving the split and hands interception back to the
            // parent.
            case MotionEvent.ACTION_CANCEL:
                if (isDragging)
                {
                    isDragging = false;
                    splitterDragging.setEmpty();
                    invalidate();
                    requestDisallowInterceptTouchEvent(false);
                    used = true;
                }
                break;
        }

        if (used)
            return true;

        return super.dispatchTouchEvent(event);
    }

    boolean touchDown(Point touchPt)
    {
        // Downs outside the grab area are not consumed, so they reach the children.
        if (!checkTouch(touchPt))
            return false;

        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        isDragging = true;
        splitterDragging.set(splitter);
        invalidate(splitterDragging);
        lastTouched = new Point(touchPt);

        // Blocking parent interception keeps an enclosing scroll view from taking over the gesture
        // while the bar is dragged.
        requestDisallowInterceptTouchEvent(true);
        return true;
    }

    boolean touchMove(Point touchPt)
    {
        if (!isDragging)
            return false;

        // The point is clamped first, so the highlight stops at the minimum sizes. Only the change
        // along the split axis since the previous clamped point is applied.
        toBounds(touchPt);

        switch (orientation)
        {
            case ORIENTATION_HORIZONTAL:
                splitterDragging.offset(0, touchPt.y - lastTouched.y);
                break;

            case ORIENTATION_VERTICAL:
                splitterDragging.offset(touchPt.x - lastTouched.x, 0);
                break;
        }

        lastTouched = new Point(touchPt);

        invalidate();

        return true;
    }

    boolean touchUp(Point touchPt)
    {
        if (!isDragging)
            return false;

        toBounds(touchPt);

        isDragging = false;
        Integer length = null;

        switch (orientation)
        {
            case ORIENTATION_HORIZONTAL:
                // The bar's centre jumps to the clamped finger coordinate rather than moving by
                // the distance dragged. Clearing the fraction makes ensurePosition derive it from
                // this pixel value.
                position = touchPt.y;
                length = getHeight();
                break;

            case ORIENTATION_VERTICAL:
                position = touchPt.x;
                length = getWidth();
                break;
        }

        positionPercent = null;
        if (length != null)
            ensurePosition(length);

        splitterDragging.setEmpty();

        // Measures at once with the current size so the child sizes follow immediately, then
        // requests a layout to place them.
        remeasure();

        requestLayout();

        requestDisallowInterceptTouchEvent(false);

        return true;
    }

    boolean checkTouch(Point touchPt)
    {
        Rect touchRect = splitter;

        // A negative inset grows the rectangle across the bar only: a bar at y 495..505 with
        // threshold 20 accepts y 475..525 over its full width.
        if (touchThreshold != 0)
        {
            // create a modified copy of the splitter rect
            touchRect = new Rect(splitter);
            switch (orientation)
            {
                case ORIENTATION_HORIZONTAL:
                    touchRect.inset(0, -touchThreshold);
                    break;

                case ORIENTATION_VERTICAL:
                    touchRect.inset(-touchThreshold, 0);
                    break;
            }
        }

        return touchRect.contains(touchPt.x, touchPt.y);
    }

    /**
     * Clamps a split-axis coordinate so it is at least size times the first fraction and at most
     * size minus splitterSize minus size times the second fraction. With size 1000, splitter 10
     * and second fraction 0.25, the upper bound is 740. The upper bound is applied last, so it
     * wins when the two bounds conflict.
     */
    int toBounds(int value, int size)
    {
        if ((firstMinSizePercent == null) && (secondMinSizePercent == null))
            return value;

        switch (orientation)
        {
            case ORIENTATION_HORIZONTAL:
                if (firstMinSizePercent != null)
                    value = Math.max(value, (int) (size * firstMinSizePercent));

                if (secondMinSizePercent != null)
                    value = Math.min(value, size - splitterSize - ((int) (size * secondMinSizePercent)));
                break;

            case ORIENTATION_VERTICAL:
                if (firstMinSizePercent != null)
                    value = Math.max(value, (int) (size * firstMinSizePercent));

                if (secondMinSizePercent != null)
                    value = Math.min(value, size - splitterSize - ((int) (size * secondMinSizePercent)));
                break;
        }

        return value;
    }

    /**
     * Clamps only the coordinate on the split axis, in place, against the current height or width.
     */
    void toBounds(Point touched)
    {
        if ((touched == null) || ((firstMinSizePercent == null) && (secondMinSizePercent == null)))
            return;

        switch (orientation)
        {
            case ORIENTATION_HORIZONTAL:
                touched.y = toBounds(touched.y, getHeight());
                break;

            case ORIENTATION_VERTICAL:
                touched.x = toBounds(touched.x, getWidth());
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Drawn after the children, so the bar and the drag highlight sit on top of them.
        super.dispatchDraw(canvas);

        // draw background
        if (background != null)
        {
            background.setBounds(splitter);
            background.draw(canvas);
        }

        if (isDragging && (dragging != null))
        {
            dragging.setBounds(splitterDragging);
            dragging.draw(canvas);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        // save state of splitter
        SavedState ss = new SavedState(super.onSaveInstanceState());
        // Only the fraction is saved, so a restored split keeps its proportion when the view comes
        // back at a different size.
        ss.positionPercent = positionPercent;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof SavedState)
        {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            if (ss.positionPercent != null)
                setPosition(ss.positionPercent, false);
        }
        else
            super.onRestoreInstanceState(state);
    }

    public void setPosition(int value)
    {
        // Negative values become 0 before clamping. The fraction is cleared so the next
        // ensurePosition derives it from the clamped pixels.
        position = toBounds(value < 0 ? 0 : value, orientation == ORIENTATION_HORIZONTAL ? getHeight() : getWidth());
        positionPercent = null;
        remeasure();
        requestLayout();
    }

    public void setPosition(float value)
    {
        setPosition(value, false);
    }

    /**
     * Clamped to 0..1. Without recalc nothing is measured here, so the change shows only after a
     * later measure pass. With recalc the children are remeasured, but no layout is requested.
     */
    public void setPosition(float value, boolean recalc)
    {
        if (value < 0)
            value = 0;
        else if (value > 1)
            value = 1;

        position = null;
        positionPercent = value;
        if (recalc)
            remeasure();
    }

    private void remeasure()
    {
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
    }

    /**
     * Object for saving state of splitter.
     */
    static class SavedState
        extends BaseSavedState
    {
        /**
         * Written in place of a null fraction, because a parcel float slot cannot hold null.
         */
        static final float NULL_KEY = -1.0f;

        public Float positionPercent;

        /**
         * Constructor called from {@link SplitView#onSaveInstanceState()}
         */
        public SavedState(Parcelable superState) { super(superState); }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in)
        {
            super(in);
            // Reads the single float that writeToParcel writes after the superclass state, in the
            // same order.
            positionPercent = in.readFloat();
            if (positionPercent == NULL_KEY)
                positionPercent = null;
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
            out.writeFloat(positionPercent != null ? positionPercent : NULL_KEY);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>()
        {
            @Override
            public SavedState createFromParcel(Parcel in)
            {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };
    }
}
