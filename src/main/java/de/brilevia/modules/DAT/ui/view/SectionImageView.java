/*
 * Shows a section image with tappable polygon overlays on top of the zoomable image view. load
 * sets the bitmap, builds Polygon objects from the detail's items and groups them by group number,
 * then posts a task that draws the detail's texts into the bitmap and preselects a group. onDraw
 * maps each polygon's normalized points through the current image matrix and fills the outline
 * with the color of its selection state. Touches are hit-tested against the last computed paths: a
 * hit selects the polygon's whole group, a miss clears every selection, and the listener receives
 * the group with the union of the selected paths' screen bounds.
 */
package de.brilevia.modules.DAT.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.brilevia.core.F;
import de.brilevia.modules.DAT.repository.data.Section;
import de.brilevia.modules.DAT.repository.data.SectionDetail;
import de.brilevia.modules.DAT.repository.data.SectionItem;
import de.brilevia.modules.DAT.repository.data.SectionText;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ArrayKey;
import de.brilevia.tools.PointF;
import de.brilevia.util.Utils;
import de.brilevia.zoom.TouchImageView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SectionImageView extends TouchImageView implements View.OnTouchListener {

    Section section;
    SectionDetail detail;
    /**
     * Set only in extractAttributes from XML attributes; Polygon.setState and writeTexts read
     * their colors and alpha from it.
     */
    Style style;
    List<Polygon> polygons;
    /**
     * Polygons keyed by group number, rebuilt together with polygons in setPolygons so selection
     * can act on a whole group.
     */
    Map<Integer, List<Polygon>> polygonGroups;
    /**
     * Currently selected group, or null when nothing is selected; a group of 0 is treated as
     * ungrouped in processPolygons.
     */
    Integer selectedGroup;
    /**
     * Called with the selected group and its bounds, or with a null group when a touch outside
     * every polygon cleared the selection.
     */
    F.Action2<Integer, Rect> onSectionsSelectedListener;
    /**
     * Screen-space union of the path bounds of the last polygon list passed to selectPolygons.
     */
    Rect selectedBounds = new Rect();


    public SectionImageView(Context context) {
        this(context, null, 0);
    }

    public SectionImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Registers the view as its own touch listener through the superclass method so onTouch can
     * hit-test polygons before the zoom handling sees the event.
     */
    void init(Context context, AttributeSet attrs) {
        extractAttributes(context, attrs);
        super.setOnTouchListener(this);
    }

    void extractAttributes(Context context, AttributeSet setAttr) {
        // In the layout editor or without attributes no Style is created.
        if (this.isInEditMode() || setAttr == null)
            return;

        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(setAttr, R.styleable.SectionImageView);
            this.style = Style.create(a, getResources());
        } finally {
            // Recycled in finally so the TypedArray is returned even when Style.create throws.
            if (a != null)
                a.recycle();
        }
    }

    public void setOnSectionsSelectedListener(F.Action2<Integer, Rect> onSectionsSelectedListener) {
        this.onSectionsSelectedListener = onSectionsSelectedListener;
    }

    /**
     * A null detail clears the image and the polygons. Drawing the texts and preselecting the
     * group are posted to the view's message queue, so they run after this call returns, once the
     * new bitmap is in place.
     */
    public void load(final Section section, final SectionDetail detail, final Integer selectedSectionsGroup) {

        this.section = section;
        this.detail = detail;
        this.selectedGroup = selectedSectionsGroup;

        Bitmap image = null;
        List<SectionItem> polygons = null;
        List<SectionText> texts = null;

        if (detail != null) {
            image = detail.getImage();
            polygons = detail.Items;
            texts = detail.Texts;
        }

        setImageBitmap(image);
        setPolygons(polygons);

        // Write Texts on Image
        post(new F.RunnableParam<ArrayKey>(new ArrayKey(texts, selectedSectionsGroup)) {
            @Override
            protected void run(ArrayKey key) {
                SectionImageView.this.post(
                        (List<SectionText>) ArrayKey.get(key, 0),
                        (Integer) ArrayKey.get(key, 1));
            }
        });
    }

    /**
     * Selects with setSelectedInfo false, so other polygons keep their state, and polygons already
     * SELECTED move to POST_SELECTED; the listener is notified.
     */
    void post(List<SectionText> texts, Integer postSelectedGroup) {
        writeTexts(texts);

        if (polygonGroups != null && postSelectedGroup != null)
            selectPolygons(polygonGroups.get(postSelectedGroup), true, false, true);
    }

    /**
     * Each text is drawn at its X and Y fractions of the drawable's intrinsic size, e.g. X 0.5 on
     * an 800 px wide image starts the baseline at x 400. Nothing happens without texts or when the
     * drawable is not a BitmapDrawable.
     */
    void writeTexts(List<SectionText> texts) {
        if (F.isNullOrEmpty(texts))
            return;

        Bitmap bitmap = null;
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable)
            bitmap = ((BitmapDrawable) drawable).getBitmap();

        if (bitmap != null) {

            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();

            // conditionally change the bitmap
            // if it's not mutable create a mutable one from it
            if (!bitmap.isMutable())
                bitmap = bitmap.copy(F.defaultIfNull(bitmap.getConfig(), Bitmap.Config.ARGB_8888), true);

            // create a Canvas with the specified bitmap to draw into
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setColor(style.textColor);

            for (SectionText text : texts) {
                // Text size is in bitmap pixels, so the text scales with the image when zooming.
                paint.setTextSize(text.FontSize);
                canvas.drawText(text.Text, text.X.floatValue() * w, text.Y.floatValue() * h, paint);
            }

            // Sets the bitmap again so the view shows the mutable copy when one was made.
            setImageBitmap(bitmap);
        }
    }

    /**
     * Each new Polygon starts in STATE_DEFAULT with the current style; grouping by number lets a
     * tap select every polygon sharing that group.
     */
    void setPolygons(List<SectionItem> items) {

        polygons = F.translateNotNull(items, new F.Function<SectionItem, Polygon>() {

            @Override
            public Polygon perform(SectionItem item) {
                return new Polygon(style, item.Points, item.Group, item.Available);
            }
        });

        polygonGroups = F.groupList(polygons, new F.Function<Polygon, Integer>() {
            @Override
            public Integer perform(Polygon item) {
                return item.group;
            }
        });
    }

    /**
     * Paths are rebuilt from the current image matrix on every draw, so overlays follow zoom and
     * pan, and path and pathBounds stay current for hit testing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (polygons == null)
            return;

        Drawable d = getDrawable();
        if (d == null)
            return;

        for (Polygon polygon : polygons) {
            Path path = polygon.getPath(d, getImageMatrix());
            canvas.drawPath(path, polygon.paint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Without polygons the event goes straight to the zoom handling.
        if (polygons == null || polygonGroups == null)
            return super.onTouchEvent(event);

        boolean processed = false;

        // Down, up and move are hit-tested against polygons and also passed to the zoom handling.
        // Other actions, such as extra pointers, go only to the zoom handling.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                processed = processPolygons(event);
                // super.onTouchEvent is the left operand of || so it runs even when
                // processPolygons already returned true, keeping zoom and pan working over
                // polygons.
                processed = super.onTouchEvent(event) || processed;
                break;

            default:
                processed = super.onTouchEvent(event);
                break;
        }

        return processed;
    }

    /**
     * Acts only on the first polygon in list order that contains the point. On the selected group,
     * MOVE is consumed, DOWN is skipped and UP reselects; on another group, the group is selected
     * and the listener fires only on UP. A point outside every polygon clears all states and
     * notifies the listener with a null group when any state changed.
     */
    private boolean processPolygons(MotionEvent event) {

        boolean processed = false;

        for (Polygon polygon : polygons) {
            // Event coordinates are in view space, the same space as the paths after the image
            // matrix was applied; the cast truncates toward zero.
            if (!polygon.containsPoint((int) event.getX(), (int) event.getY()))
                continue;

            // Already selected ? Only reselect on ACTION_UP, consume ACTION_MOVE
            if (Utils.nullSafeEquals(polygon.group, selectedGroup)) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // follow
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                } else
                    continue;
            }

            // Group 0 selects only the touched polygon instead of looking up a group.
            List<Polygon> groupPolygons = polygon.group.equals(0) ? Arrays.asList(polygon) : polygonGroups.get(polygon.group);

            selectedGroup = polygon.group;
            processed = selectPolygons(groupPolygons, true, true, event.getAction() == MotionEvent.ACTION_UP);
            if (processed)
                invalidate();

            // A hit counts as handled even when no state changed.
            return true;
        }

        // De Select All
        selectedGroup = null;
        processed = deSelectPolygons(null);
        if (processed) {
            invalidate();

            if (onSectionsSelectedListener != null)
                onSectionsSelectedListener.perform(null, selectedBounds);
        }

        if (processed)
            invalidate();

        return processed;
    }

    /**
     * Each polygon's path is recomputed to union their bounds into selectedBounds, then states
     * advance. With setSelectedInfo true all other polygons are reset first and SELECTED stays
     * SELECTED; with it false SELECTED and POST_SELECTED swap. Returns whether any state was
     * touched.
     */
    boolean selectPolygons(List<Polygon> polygons, boolean selected, boolean setSelectedInfo, boolean fireEvent) {

        boolean changed = false;

        if (polygons == null)
            return changed;

        // De Select All other
        if (setSelectedInfo)
            deSelectPolygons(polygons);

        boolean raiseEvent = !selected;
        RectF bigRect = new RectF();

        // Select
        for (Polygon polygon : polygons) {
            // Recomputed here because the matrix may have changed since the last onDraw.
            polygon.getPath(getDrawable(), getImageMatrix());
            bigRect.union(polygon.pathBounds);

            if (!selected)
                continue;

            int newState = polygon.state;

            switch (polygon.state) {

                case Polygon.STATE_DEFAULT:
                    newState = Polygon.STATE_SELECTED;
                    changed = true;
                    raiseEvent = true;
                    break;

                case Polygon.STATE_SELECTED:
                    // Even when the state stays SELECTED, changed and raiseEvent are set, so a
                    // reselect on UP still redraws and notifies.
                    if (!setSelectedInfo)
                        newState = Polygon.STATE_POST_SELECTED;
                    changed = true;
                    raiseEvent = true;
                    break;

                case Polygon.STATE_POST_SELECTED:
                    newState = Polygon.STATE_SELECTED;
                    changed = true;
                    raiseEvent = true;
                    break;

                default:
                    break;
            }

            if (polygon.state != newState)
                changed = polygon.setState(newState);
        }

        // The float union is truncated to whole pixels; for an empty list it stays 0,0,0,0.
        selectedBounds = new Rect((int) bigRect.left, (int) bigRect.top, (int) bigRect.right, (int) bigRect.bottom);

        if (fireEvent && raiseEvent && onSectionsSelectedListener != null)
            onSectionsSelectedListener.perform(selectedGroup, selectedBounds);

        return changed;
    }

    /**
     * Polygons in the given list are skipped by List.contains, which compares by identity since
     * Polygon does not override equals.
     */
    boolean deSelectPolygons(List<Polygon> dontTouchThesePolygons) {

        boolean changed = false;

        for (Polygon polygon : polygons) {

            if (dontTouchThesePolygons != null && dontTouchThesePolygons.contains(polygon))
                continue;

            if (polygon.setState(Polygon.STATE_DEFAULT))
                changed = true;
        }

        return changed;
    }

    /**
     * Reapplies the stored group without resetting other polygons or notifying, swapping SELECTED
     * and POST_SELECTED as in post, then redraws.
     */
    public void postSelect() {
        if (polygonGroups == null)
            return;

        selectPolygons(polygonGroups.get(selectedGroup), true, false, false);
        invalidate();
    }


    static class Polygon {

        /**
         * States start at 1, so the zero of a new int field differs from STATE_DEFAULT and the
         * constructor's setState call is not skipped and sets the paint color.
         */
        static final int STATE_DEFAULT = 1;
        static final int STATE_SELECTED = STATE_DEFAULT + 1;
        static final int STATE_POST_SELECTED = STATE_SELECTED + 1;

        Style style;
        Paint paint;
        List<PointF> points;
        Path path;
        int state;
        Integer group;
        RectF pathBounds = new RectF();
        boolean available;

        public Polygon(Style style, List<PointF> points, Integer group, boolean available) {
            this.style = style;
            this.points = points;
            this.group = group;
            this.available = available;

            this.paint = new Paint();

            setState(STATE_DEFAULT);
        }

        /**
         * Points are fractions of the image size; for example (0.25, 0.5) on a 400 by 200 image
         * becomes (100, 100) before the image matrix maps it into view coordinates. Null points
         * yield an empty path.
         */
        Path getPath(Drawable drawable, Matrix imageMatrix) {
            this.path = new Path();
            if (this.points != null) {

                float w = drawable.getIntrinsicWidth();
                float h = drawable.getIntrinsicHeight();

                if (points.size() > 0)
                    path.moveTo(points.get(0).x * w, points.get(0).y * h);

                for (int i = 1; i < points.size(); i++)
                    path.lineTo(points.get(i).x * w, points.get(i).y * h);

                path.close();
            }

            path.transform(imageMatrix);
            path.computeBounds(pathBounds, false);

            return path;
        }

        boolean setState(int newState) {
            if (this.state == newState)
                return false;

            Integer newColor = null;
            switch (newState) {
                default:
                    break;

                case Polygon.STATE_DEFAULT:
                    // Unselected available polygons use availableColor, all others defaultColor.
                    newColor = available ? style.availableColor : style.defaultColor;
                    break;

                case Polygon.STATE_SELECTED:
                    newColor = style.selectedColor;
                    break;

                case Polygon.STATE_POST_SELECTED:
                    newColor = style.postSelectedColor;
                    break;
            }

            // An unknown state keeps the current color but is still recorded.
            if (newColor != null) {
                paint.setColor(newColor);
                // setColor also replaces the alpha, so the style alpha is applied afterwards.
                paint.setAlpha(style.alpha);
            }

            this.state = newState;
            return true;
        }

        /**
         * Returns false until getPath has run once; the Region needs a clip, taken from the path's
         * own bounds.
         */
        boolean containsPoint(int x, int y) {
            if (this.path == null)
                return false;

            Region r = new Region();

            r.setPath(path, new Region((int) pathBounds.left, (int) pathBounds.top, (int) pathBounds.right, (int) pathBounds.bottom));
            return r.contains(x, y);
        }
    }

    static class Style {
        int alpha;
        int textColor;
        int defaultColor;
        int availableColor;
        int selectedColor;
        int postSelectedColor;

        static Style create(final TypedArray a, final Resources res) {
            Style result = new Style();

            result.textColor = a.getColor(R.styleable.SectionImageView_section_text_color, res.getColor(R.color.Gray));
            result.defaultColor = a.getColor(R.styleable.SectionImageView_section_default_color, res.getColor(R.color.Gray));
            result.availableColor = a.getColor(R.styleable.SectionImageView_section_available_color, res.getColor(R.color.Green));
            result.selectedColor = a.getColor(R.styleable.SectionImageView_section_selected_color, res.getColor(R.color.Orange));
            result.postSelectedColor = a.getColor(R.styleable.SectionImageView_section_post_selected_color, res.getColor(R.color.MediumPurple));
            // With base and pbase 100, getFraction returns the percentage, so the default 30 gives
            // 30 * 255 * 0.01 = 76.5, truncated to 76.
            result.alpha = (int) (a.getFraction(R.styleable.SectionImageView_section_alpha, 100, 100, 30) * 255 * 0.01f);

            return result;
        }
    }
}
