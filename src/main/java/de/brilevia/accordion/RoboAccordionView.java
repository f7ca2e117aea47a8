package de.brilevia.accordion;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical accordion: the headers of all segments one below the other, and the content of exactly
 * one segment, which fills the remaining height. Tapping a collapsed header expands its segment;
 * tapping the expanded one moves on to the segment the toggle policy names.
 */
public class RoboAccordionView extends LinearLayout {

    static final int DEFAULT_ANIM_DURATION = 300;

    RoboAccordionAdapter accordionAdapter;
    RoboAccordionTogglePolicy togglePolicy;
    RoboAccordionStateListener listener;

    final List<View> headerViews = new ArrayList<>();
    final List<View> contentViews = new ArrayList<>();

    int currentIndex = -1;
    int animDuration = DEFAULT_ANIM_DURATION;

    public RoboAccordionView(Context context) {
        this(context, null);
    }

    public RoboAccordionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setAnimDuration(DEFAULT_ANIM_DURATION);
    }

    /**
     * Duration of the expand and collapse animation in ms; 0 switches without animation.
     */
    public void setAnimDuration(int duration) {
        this.animDuration = duration;

        if (duration > 0) {
            LayoutTransition transition = new LayoutTransition();
            transition.setDuration(duration);
            transition.enableTransitionType(LayoutTransition.CHANGING);
            setLayoutTransition(transition);
        } else {
            setLayoutTransition(null);
        }
    }

    public void setTogglePolicy(RoboAccordionTogglePolicy togglePolicy) {
        this.togglePolicy = togglePolicy;
    }

    public void setListener(RoboAccordionStateListener listener) {
        this.listener = listener;
    }

    public RoboAccordionAdapter getAccordionAdapter() {
        return accordionAdapter;
    }

    /**
     * Builds all segments from the adapter and expands the policy's first segment (0 without a
     * policy).
     */
    public void setAccordionAdapter(RoboAccordionAdapter adapter) {
        this.accordionAdapter = adapter;

        removeAllViews();
        headerViews.clear();
        contentViews.clear();
        currentIndex = -1;

        if (adapter == null)
            return;

        int count = adapter.getSegmentCount();
        for (int i = 0; i < count; i++) {
            final int index = i;

            View header = adapter.getHeaderView(i);
            header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeaderClicked(index);
                }
            });
            addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerViews.add(header);

            View content = adapter.getContentView(i);
            content.setVisibility(GONE);
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            contentViews.add(content);
        }

        if (count > 0)
            expand(togglePolicy != null ? togglePolicy.getFirstSegmentToExpandIndex() : 0);
    }

    /**
     * Index of the expanded segment, -1 before the adapter is set.
     */
    public int getCurrentViewIndex() {
        return currentIndex;
    }

    /**
     * Expands the segment that follows the expanded one by the toggle policy.
     */
    public void expandNext() {
        expand(getNextIndex(currentIndex));
    }

    void onHeaderClicked(int index) {
        if (index == currentIndex)
            expandNext();
        else
            expand(index);
    }

    int getNextIndex(int index) {
        if (togglePolicy != null)
            return togglePolicy.getNextSegmentToExpandIndex(index);

        int count = contentViews.size();
        return count > 0 ? (index + 1) % count : -1;
    }

    /**
     * Only one segment is expanded: the one expanded before collapses.
     */
    void expand(int index) {
        if (index == currentIndex || index < 0 || index >= contentViews.size())
            return;

        int lastIndex = currentIndex;

        if (listener != null)
            listener.onAccordionStateWillChange(lastIndex, index);

        if (lastIndex >= 0)
            contentViews.get(lastIndex).setVisibility(GONE);

        contentViews.get(index).setVisibility(VISIBLE);
        currentIndex = index;

        if (listener != null)
            listener.onAccordionStateChanged(index, lastIndex);
    }
}
