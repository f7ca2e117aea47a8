/*
 * Slides a header or footer view out of the way while a scroll container scrolls one way, and back
 * in when it scrolls the other way. set registers a ViewTreeObserver scroll listener on the
 * scrolling view, which must be a ViewGroup that implements ScrollOffset. It stores that listener
 * as a view tag, so a later call for the same edge replaces it and removeFromTop can find it. The
 * listener turns scroll offsets into a running value between 0 and the target's height. Once that
 * value passes half way in the current direction, it animates the target's top or bottom margin
 * between 0 and minus the target's height. For the top edge, the scroll view's top padding follows
 * the margin, and after a hide, reverseAnimation brings the header back if the content no longer
 * scrolls.
 */
package de.brilevia.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

import de.brilevia.core.F;

public class QuickReturn
{
    /**
     * Implemented by the scrolling view itself: set and removeFromTop cast this same object to
     * ViewGroup, so an implementation that is not a ViewGroup fails with a ClassCastException.
     */
    public interface ScrollOffset
    {
        /**
         * Read on every scroll event. The listener uses only the difference between successive
         * values, so any fixed origin works.
         */
        public int getVerticalScrollOffset();
    }

    /**
     * Edge selectors passed to set. TOP also drives the scroll view's top padding, while BOTTOM
     * changes only the target's bottom margin.
     */
    static final int TOP = 0;
    static final int BOTTOM = 1;

    ScrollOffset scrollOffset;
    View targetView;

    public QuickReturn(final View targetView, final ScrollOffset scrollOffset)
    {
        this.targetView = targetView;
        this.scrollOffset = scrollOffset;
    }

    public static void setOnTop(final View targetView, final ScrollOffset scrollOffset)
    {
        set(TOP, targetView, scrollOffset);
    }

    public static void setOnBottom(final View targetView, final ScrollOffset scrollOffset)
    {
        set(BOTTOM, targetView, scrollOffset);
    }

    /**
     * Undoes setOnTop by detaching the stored top listener and clearing its tag, then sets the top
     * padding to 0 even when no listener was found. A bottom listener, if any, stays attached.
     */
    public static void removeFromTop(final ScrollOffset scrollOffset)
    {
        ViewGroup vgScroll = (ViewGroup) scrollOffset;
        ViewTreeObserver.OnScrollChangedListener topListener = (ViewTreeObserver.OnScrollChangedListener) vgScroll.getTag(R.id.quickReturnTopListener);
        if (topListener != null)
        {
            vgScroll.getViewTreeObserver().removeOnScrollChangedListener(topListener);
            vgScroll.setTag(R.id.quickReturnTopListener, null);
        }
        vgScroll.setPadding(vgScroll.getPaddingLeft(), 0, vgScroll.getPaddingRight(), vgScroll.getPaddingBottom());
    }

    // attaches a scroll listener to the scrolling view that shows or hides targetView at the given position
    static void set(final int pos, final View targetView, final ScrollOffset scrollOffset)
    {
        // Null arguments make the call a no-op and leave any earlier listener for this edge in
        // place.
        if ((targetView == null) || (scrollOffset == null))
            return;

        final int SCROLL_ANIM_DURATION = 300;
        final ViewGroup view = (ViewGroup)scrollOffset;
        final float scale = view.getContext().getResources().getDisplayMetrics().density;

        if (pos == TOP)
        {
            // Reserves the header's height as top padding so the first rows start below the
            // header, and clipping to padding keeps scrolled content from drawing under it.
            view.setClipToPadding(true);
            view.setPadding(view.getPaddingLeft(), F.defaultIfEquals(targetView.getHeight(), 0, targetView.getMeasuredHeight()), view.getPaddingRight(), view.getPaddingBottom());
        }

        final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener()
        {
            // State shared by every scroll event of this listener: currentVal moves between min
            // and max as the user scrolls, oldScroll is the previous scaled offset, and animating
            // blocks a new animation while one runs.
            int height = F.defaultIfEquals(targetView.getHeight(), 0, targetView.getMeasuredHeight());
            int max = height;
            int min = 0;
            int currentVal = min;
            int oldScroll = 0;
            boolean animating = false;

            @Override
            public void onScrollChanged()
            {
                // If the target had no height when set ran, the height is read again at the first
                // scroll event, and for the top edge the padding is reserved then.
                if (height == 0)
                {
                    height = targetView.getHeight();
                    max = height;

                    if (pos == TOP)
                        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
                }

                // Scales the raw offset by half the screen density. Density 3 turns an offset of
                // 100 into 150, while density 2 leaves it at 100.
                int scroll = (int) (scrollOffset.getVerticalScrollOffset() * (scale / 2.0));

                // detect direction
                int delta = scroll - oldScroll;

                if (delta == 0)
                    return;

                // Example with height 120: currentVal 50 and delta +20 give val 70, which is
                // inside the bounds, so no clamping happens.
                int val = currentVal + delta;

                int reverseBound;

                if (delta < 0)
                {
                    reverseBound = min;
                    // At the top end of the content, val drops to min whatever the delta.
                    if (!view.canScrollVertically(-1))
                        val = min;
                    else
                    if (val < min)
                        val = min;
                }
                else
                {
                    reverseBound = max;
                    // At the bottom end, val jumps to max. The ratio is then 1, so the hide
                    // animation can start there.
                    if (!view.canScrollVertically(1))
                        val = max;
                    else
                    if (val > max)
                        val = max;
                }

                if (!animating)
                {
                    // Fraction of the way from shown to hidden; in the example, val 70 of max 120
                    // gives about 0.58.
                    float ratio = (float) (val - min) / (max - min);

                    // Target margin: scrolling back (delta < 0) aims at 0 to show the view, and
                    // scrolling forward aims at minus the height to hide it. curToEventVal is the
                    // margin the view has now.
                    int boundVal = -reverseBound;
                    int curToEventVal = boundVal;
                    ValueAnimator.AnimatorUpdateListener updateListener = null;

                    switch (pos)
                    {
                        case TOP:
                            curToEventVal = ((ViewGroup.MarginLayoutParams)targetView.getLayoutParams()).topMargin;

                            updateListener = new ValueAnimator.AnimatorUpdateListener()
                            {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation)
                                {
                                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();

                                    int animVal = (int) animation.getAnimatedValue();
                                    if (p.topMargin != animVal)
                                    {
                                        p.setMargins(p.leftMargin, animVal, p.rightMargin, p.bottomMargin);
                                        targetView.setLayoutParams(p);
                                    }

                                    // Padding follows the margin so the content moves with the
                                    // header: margin 0 keeps the full height as padding, and
                                    // margin -120 with height 120 leaves 0.
                                    view.setPadding(view.getPaddingLeft(), height + animVal, view.getPaddingRight(), view.getPaddingBottom());
                                }
                            };

                            break;

                        case BOTTOM:
                            curToEventVal = ((ViewGroup.MarginLayoutParams)targetView.getLayoutParams()).bottomMargin;

                            updateListener = new ValueAnimator.AnimatorUpdateListener()
                            {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation)
                                {
                                    int animVal = (int) animation.getAnimatedValue();

                                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
                                    if (p.bottomMargin != animVal)
                                    {
                                        p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, animVal);
                                        targetView.setLayoutParams(p);
                                    }
                                }
                            };

                            break;
                    }

                    // Nothing is started when the margin already sits at the target.
                    if (curToEventVal != boundVal)
                    {
                        // An animation starts only after the value crosses half way in the current
                        // direction. Continuing the example, delta +20 and ratio 0.58 start a hide
                        // from margin 0 to -120 over 300 ms.
                        if ((delta < 0) && (ratio < 0.5) || (delta > 0) && (ratio > 0.5))
                        {
                            ValueAnimator anim = ValueAnimator.ofInt(curToEventVal, boundVal);
                            anim.setDuration(SCROLL_ANIM_DURATION);

                            anim.addUpdateListener(updateListener);

                            final int targetReverseBound = reverseBound;
                            anim.addListener(new Animator.AnimatorListener()
                            {
                                // The flag set here makes later scroll events skip starting
                                // animations until onAnimationEnd clears it; currentVal keeps
                                // tracking the scroll in the meantime.
                                @Override public void onAnimationStart(Animator animation) { animating = true; }
                                @Override public void onAnimationCancel(Animator animation) { }
                                @Override public void onAnimationRepeat(Animator animation) { }
                                @Override
                                public void onAnimationEnd(Animator finishedAnimation)
                                {
                                    animating = false;

                                    // Only a finished hide of the top view (target bound max) is
                                    // followed by the reverse check.
                                    if ((pos == TOP) && (targetReverseBound == max))
                                    {
                                        // make reverse effect from top
                                        ValueAnimator animReverse = (ValueAnimator)finishedAnimation.clone();
                                        // The clone carries this listener too. Removing it stops
                                        // the reverse run from triggering yet another reverse when
                                        // it ends.
                                        animReverse.removeListener(this);
                                        reverseAnimation(view, animReverse);
                                    }
                                }
                            });

                            anim.start();
                        }
                    }
                }

                // Saved even when no animation was started, so the next delta is measured from
                // this event.
                currentVal = val;
                oldScroll = scroll;
            }
        };

        int tag;
        if (pos == TOP)
            tag = R.id.quickReturnTopListener;
        else
            tag = R.id.quickReturnBottomListener;

        // Replacing the listener stored under this edge's tag keeps repeated set calls from
        // stacking listeners on the same view.
        ViewTreeObserver.OnScrollChangedListener oldScrollListener = null;
        if (null != (oldScrollListener = (ViewTreeObserver.OnScrollChangedListener)view.getTag(tag)))
            view.getViewTreeObserver().removeOnScrollChangedListener(oldScrollListener);
        view.setTag(tag, scrollListener);

        view.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    static void reverseAnimation(final View target, final ValueAnimator anim)
    {
        reverseAnimation(target, anim, 5);
    }

    static void reverseAnimation(final View target, final ValueAnimator anim, final int counter)
    {
        // Plays only when the content fits and cannot scroll at all. Otherwise it polls every 200
        // ms; starting from a counter of 5, that gives six checks over about one second before
        // giving up.
        if (!target.canScrollVertically(-1) && !target.canScrollVertically(1))
        {
            // view cannot scroll in either direction: play the animation backwards
            anim.setInterpolator(new Interpolator()
            {
                @Override
                public float getInterpolation(float value)
                {
                    // Maps progress p to 1 - p, so the cloned animation runs from its end value
                    // back to its start, for example from -120 back to 0.
                    return Math.abs(value - 1.0f);
                }
            });

            anim.start();
        }
        else if (counter > 0)
        {
            // view can still scroll; try again a little later
            final int newCounter = counter - 1;
            target.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    reverseAnimation(target, anim, newCounter);
                }
            }, 200);
        }
    }
}
