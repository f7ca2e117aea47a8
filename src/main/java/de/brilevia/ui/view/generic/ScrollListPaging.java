/*
 * Watches an AbsListView and asks a callback for the next page when the user scrolls to the end,
 * or when every item already fits on screen after a data check. The callback's boolean answer
 * becomes a lock that blocks further requests until unLock is called. The scroll listener is
 * registered on construction and removed in onDestroy.
 */
package de.brilevia.ui.view.generic;

import android.widget.AbsListView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F.Function;
import de.brilevia.listener.ListViewOnScrollListener;

import static de.brilevia.core.F.defaultIfNull;

/**
 * Paging für ScrollListView
 */
public class ScrollListPaging extends StatelessController {

    Function<Void, Boolean> onNextPageRequest;

    /**
     * Set from the callback's result; while true, no further page is requested.
     */
    boolean locked;

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        // Tracks the scroll state so onScroll only reacts while the list is moving, not to
        // onScroll calls made while idle.
        int state = SCROLL_STATE_IDLE;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.state = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (state != SCROLL_STATE_IDLE) {
                onItemsPresented(view, firstVisibleItem, visibleItemCount, totalItemCount, true);
            }
        }
    };

    public ScrollListPaging(AppContext appContext, AbsListView container) {
        super(appContext, container);
        init();
    }

    void init() {
        initEventListeners();
    }


    void initEventListeners() {
        ListViewOnScrollListener.addOnScrollListener((AbsListView) this.container, this.onScrollListener);
    }

    /**
     * @see #onNextPageRequest(Void)
     */
    public void setOnNextPageRequest(Function<Void, Boolean> onNextPageRequest) {
        this.onNextPageRequest = onNextPageRequest;
    }

    /**
     * @return true: lock / false: kein Request zum Laden der nächsten Seite
     */
    boolean onNextPageRequest(Void v) {
        if (this.onNextPageRequest != null) {
            return defaultIfNull(this.onNextPageRequest.perform(v), false);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        ListViewOnScrollListener.removeOnScrollListener((AbsListView) container, onScrollListener);
    }

    @Override
    public void refresh() {
    }

    void onAdapterDataSetChanged() {

        AbsListView listView = ((AbsListView) this.container);

        int firstVisibleItem = listView.getFirstVisiblePosition();
        // Example: first 4 and last 9 give 6 visible items; a result below 0 is clamped to 0 on
        // the next line.
        int visibleitems = listView.getLastVisiblePosition() - firstVisibleItem + 1;
        int visibleItems = Math.max(visibleitems, 0); // <- check for invalid data
        int totalItems = listView.getCount();

        onItemsPresented(listView, firstVisibleItem, visibleItems, totalItems, false);
    }

    /**
     * Requests the next page when the end of the list is reached while scrolling, or when all items fit on screen.
     */
    void onItemsPresented(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, boolean scrolling) {
        if (locked) {
            return;
        }

        if (scrolling) {
            // Example while scrolling: first 10, visible 5 and total 15 give last 15 >= 15, so the
            // next page is requested; a list that fits on screen is left to the non-scrolling
            // branch.
            if (visibleItemCount < totalItemCount) {
                int lastVisibleItem = firstVisibleItem + visibleItemCount;

                if (lastVisibleItem >= totalItemCount) {
                    locked = onNextPageRequest(null);
                }
            }
        } else {
            // Without scrolling, a request is made only when every item is visible, e.g. 3 of 3,
            // since then no scroll can reach the end.
            if (visibleItemCount == totalItemCount) {
                locked = onNextPageRequest(null);
            }
        }
    }

    public void check() {

        // Posted so the visible positions are read on a later pass of the message queue, not
        // during the current call.
        container.post(new Runnable() {
            @Override
            public void run() {
                onAdapterDataSetChanged();
            }
        });
    }

    public void unLock() {
        this.locked = false;
    }

}
