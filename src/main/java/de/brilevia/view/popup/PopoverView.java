/*
 * Builds a white, raised box around an inflated layout and shows it over a view group inside this
 * overlay, which covers the whole group. The content size and delegate are read when showing, so
 * they are set before showPopoverFromRectInViewGroup, which picks a side, places the box clamped
 * to the group, attaches the overlay and fades the box in. A tap outside the box, or a call to
 * dissmissPopover, fades it out and removes the overlay.
 */
package de.brilevia.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A popover: a box with the given layout, shown over a view group next to a rectangle (usually
 * the view that opened it). The popover covers the whole group; a tap outside the box closes it.
 */
public class PopoverView extends RelativeLayout {

    /**
     * Allowed sides, combinable: "Up" puts the box below the rectangle (its arrow would point up),
     * "Down" above, "Left" to the right and "Right" to the left of it.
     */
    public static final int PopoverArrowDirectionUp = 0x00000001;
    /**
     * Bit flags, one per side; Any is all four together (1 | 2 | 4 | 8 = 15).
     */
    public static final int PopoverArrowDirectionDown = 0x00000002;
    public static final int PopoverArrowDirectionLeft = 0x00000004;
    public static final int PopoverArrowDirectionRight = 0x00000008;
    public static final int PopoverArrowDirectionAny = 0x0000000F;

    /**
     * Fade length in milliseconds, for showing and closing alike.
     */
    static final int ANIMATION_DURATION = 200;
    /**
     * Shadow height in dp, turned into pixels by the density below; at density 2 it becomes 16
     * pixels.
     */
    static final float ELEVATION_DP = 8f;

    /**
     * Will-show comes before the overlay is attached and did-show after the fade in; will-dismiss
     * comes before the fade out and did-dismiss after the overlay is removed.
     */
    public interface PopoverViewDelegate {
        void popoverViewWillShow(PopoverView view);

        void popoverViewDidShow(PopoverView view);

        void popoverViewWillDismiss(PopoverView view);

        void popoverViewDidDismiss(PopoverView view);
    }

    final FrameLayout popoverLayout;
    /**
     * Box size in pixels; null lets the box wrap its content.
     */
    Point contentSize;
    PopoverViewDelegate delegate;
    /**
     * Set when closing starts and not cleared, so later taps and dismiss calls return early.
     */
    boolean dismissing;

    public PopoverView(Context context, int layoutId) {
        super(context);

        popoverLayout = new FrameLayout(context);
        popoverLayout.setBackgroundColor(Color.WHITE);
        // Touches inside the box stay there and do not reach the closing overlay.
        popoverLayout.setClickable(true);
        ViewCompat.setElevation(popoverLayout, ELEVATION_DP * context.getResources().getDisplayMetrics().density);

        // Not attached here: the next line adds it so that it fills the box.
        View content = LayoutInflater.from(context).inflate(layoutId, popoverLayout, false);
        popoverLayout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Only taps outside the box reach this listener, as the box consumes its own.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopover(true);
            }
        });
    }

    public void setContentSizeForViewInPopover(Point size) {
        this.contentSize = size;
    }

    public void setDelegate(PopoverViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The rectangle of a view in screen coordinates; an empty one at 0,0 for no view.
     */
    public static Rect getFrameForView(View view) {
        Rect rect = new Rect();

        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        }

        return rect;
    }

    /**
     * Adds the popover to group and places the box on the first allowed side of originRect
     * (screen coordinates) with room for it: below, above, right, left. Without room on any
     * allowed side the box goes where there is most room and is cut to the group.
     */
    public void showPopoverFromRectInViewGroup(ViewGroup group, Rect originRect, int arrowDirections, boolean animated) {
        int[] groupLocation = new int[2];
        group.getLocationOnScreen(groupLocation);

        Rect origin = new Rect(originRect);
        // Into group coordinates: an origin top of 300 on screen in a group whose top is at 80
        // becomes 220.
        origin.offset(-groupLocation[0], -groupLocation[1]);

        int groupWidth = group.getWidth();
        int groupHeight = group.getHeight();

        // WRAP_CONTENT is a negative constant, so without a content size the room checks below
        // pass for any side with space of zero or more.
        int width = contentSize != null ? contentSize.x : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = contentSize != null ? contentSize.y : ViewGroup.LayoutParams.WRAP_CONTENT;

        // A group not yet laid out has size 0 and caps nothing.
        if (groupWidth > 0 && width > groupWidth)
            width = groupWidth;
        if (groupHeight > 0 && height > groupHeight)
            height = groupHeight;

        // Free pixels on each side of the origin, inside the group.
        int below = groupHeight - origin.bottom;
        int above = origin.top;
        int right = groupWidth - origin.right;
        int left = origin.left;

        int direction = 0;
        if ((arrowDirections & PopoverArrowDirectionUp) != 0 && below >= height)
            direction = PopoverArrowDirectionUp;
        else if ((arrowDirections & PopoverArrowDirectionDown) != 0 && above >= height)
            direction = PopoverArrowDirectionDown;
        else if ((arrowDirections & PopoverArrowDirectionLeft) != 0 && right >= width)
            direction = PopoverArrowDirectionLeft;
        else if ((arrowDirections & PopoverArrowDirectionRight) != 0 && left >= width)
            direction = PopoverArrowDirectionRight;
        else {
            // Starting below zero lets an allowed side with no room still be picked; strict
            // comparisons keep the earlier side on a tie, so 100 below and 100 above gives Up.
            // With no allowed flag, direction stays 0 and the switch places the box below.
            int most = -1;
            if ((arrowDirections & PopoverArrowDirectionUp) != 0 && below > most) {
                most = below;
                direction = PopoverArrowDirectionUp;
            }
            if ((arrowDirections & PopoverArrowDirectionDown) != 0 && above > most) {
                most = above;
                direction = PopoverArrowDirectionDown;
            }
            if ((arrowDirections & PopoverArrowDirectionLeft) != 0 && right > most) {
                most = right;
                direction = PopoverArrowDirectionLeft;
            }
            if ((arrowDirections & PopoverArrowDirectionRight) != 0 && left > most) {
                direction = PopoverArrowDirectionRight;
            }
        }

        int x;
        int y;
        switch (direction) {
            case PopoverArrowDirectionDown:
                // Centered on the origin horizontally: centerX 200 and width 300 give x 50.
                x = origin.centerX() - width / 2;
                y = origin.top - height;
                break;
            case PopoverArrowDirectionLeft:
                x = origin.right;
                y = origin.centerY() - height / 2;
                break;
            case PopoverArrowDirectionRight:
                x = origin.left - width;
                y = origin.centerY() - height / 2;
                break;
            // Covers Up and the direction 0 left by an empty flag set.
            default:
                x = origin.centerX() - width / 2;
                y = origin.bottom;
                break;
        }

        // Kept inside the group.
        if (width > 0 && groupWidth > 0)
            x = Math.max(0, Math.min(x, groupWidth - width));
        else
            x = Math.max(0, x);
        // Clamped so the whole box fits: group height 800 and box height 300 allow y from 0 to
        // 500, so a y of 650 becomes 500. Unknown sizes only keep y at or above 0.
        if (height > 0 && groupHeight > 0)
            y = Math.max(0, Math.min(y, groupHeight - height));
        else
            y = Math.max(0, y);

        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        addView(popoverLayout, params);

        if (delegate != null)
            delegate.popoverViewWillShow(this);

        group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (animated) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(ANIMATION_DURATION);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (delegate != null)
                        delegate.popoverViewDidShow(PopoverView.this);
                }
            });
            popoverLayout.startAnimation(animation);
        } else if (delegate != null) {
            delegate.popoverViewDidShow(this);
        }
    }

    /**
     * Closes the popover; calls after the first are ignored.
     */
    public void dissmissPopover(boolean animated) {
        // Also returns when the popover was never shown or is already removed.
        if (dismissing || getParent() == null)
            return;

        dismissing = true;

        if (delegate != null)
            delegate.popoverViewWillDismiss(this);

        if (animated) {
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(ANIMATION_DURATION);
            // Keeps the box faded out until the posted removal runs, so it does not reappear at
            // full opacity.
            animation.setFillAfter(true);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removed after the drawing pass that ends the animation.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            removeFromParent();
                        }
                    });
                }
            });
            popoverLayout.startAnimation(animation);
        } else {
            removeFromParent();
        }
    }

    void removeFromParent() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null)
            parent.removeView(this);

        if (delegate != null)
            delegate.popoverViewDidDismiss(this);
    }

    /**
     * Empty callbacks, so the listeners above override only onAnimationEnd.
     */
    abstract static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
