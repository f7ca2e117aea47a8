package de.brilevia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Drawer that slides in from the right edge. Child 0 is the handle, child 1 the content: closed,
 * only the handle shows at the right edge; open, the content follows the handle. Tapping the
 * handle opens or closes the drawer.
 */
public class Slider extends LinearLayout {

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    static final int ANIMATION_DURATION = 300;

    OnDrawerOpenListener onDrawerOpenListener;
    boolean opened;
    boolean animating;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Closed at start: the handle sits at the right edge.
        setGravity(android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL);
        getContent().setVisibility(GONE);

        getHandle().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened)
                    animateClose();
                else
                    animateOpen();
            }
        });
    }

    View getHandle() {
        return getChildAt(0);
    }

    View getContent() {
        return getChildAt(1);
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        this.onDrawerOpenListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Opens without animation.
     */
    public void open() {
        getContent().setVisibility(VISIBLE);
        setTranslationX(0);
        opened = true;

        if (onDrawerOpenListener != null)
            onDrawerOpenListener.onDrawerOpened();
    }

    /**
     * Closes without animation.
     */
    void close() {
        getContent().setVisibility(GONE);
        setTranslationX(0);
        opened = false;
    }

    /**
     * Slides the content in from the right edge.
     */
    public void animateOpen() {
        if (animating || opened)
            return;

        open();

        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        setTranslationX(width);
        animating = true;
        animate().translationX(0).setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
    }

    /**
     * Slides the content out to the right edge, leaving the handle.
     */
    public void animateClose() {
        if (animating || !opened)
            return;

        int contentWidth = getContent().getWidth();
        animating = true;
        animate().translationX(contentWidth).setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                close();
            }
        });
    }
}
