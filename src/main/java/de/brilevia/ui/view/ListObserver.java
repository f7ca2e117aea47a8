/*
 * Reports which adapter items a list is showing, padded out to a chunk. It reacts when scrolling
 * stops and when the adapter's data changes; each time it builds a list of items around the
 * visible range and passes it to the onItemsPresented callback. Scroll positions are cached in
 * onScroll and read when the scroll state goes idle. Data changes are posted to the list's UI
 * queue, so the visible positions are read on a later pass rather than inside the notification.
 * onDestroy removes the scroll listener and unregisters the data observer.
 */
package de.brilevia.ui.view;

import android.database.DataSetObserver;
import android.widget.AbsListView;
import android.widget.Adapter;

import de.brilevia.app.AppContext;
import de.brilevia.listener.ListViewOnScrollListener;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ListObserver extends StatelessController
{
    /**
     * The target size for getItems. All visible non-null items are always kept, even when there
     * are more than chunkSize. Neighbouring items are added only to make up a shortfall.
     */
    int chunkSize;
    Utils.Action<List<Object>> onItemsPresented;
    private Adapter observedAdapter;
    private DataSetObserver dataSetObserver;

    /**
     * The cached fields hold the values from the latest onScroll. Before the first onScroll they
     * are all 0, so an idle event then reports an empty visible range and getItems returns an
     * empty list.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
    {
        int firstVisibleItem;
        int visibleItemCount;
        int totalItemCount;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {

            switch (scrollState)
            {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Only the idle state triggers a report; touch scrolling and flinging are
                    // ignored, so the callback fires once per completed scroll.
                    onScrollStopped(view, this.firstVisibleItem, this.visibleItemCount, this.totalItemCount);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount = totalItemCount;
        }

        void onScrollStopped(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            Adapter adapter = view.getAdapter();

            onItemsPresented(getItems(adapter, firstVisibleItem, visibleItemCount, totalItemCount));
        }
    };

    public ListObserver(AppContext appContext, AbsListView listView, int chunkSize)
    {
        super(appContext, listView);

        this.chunkSize = chunkSize;

        initEventListeners();
    }

    void initEventListeners()
    {
        AbsListView listView = (AbsListView)this.container;

        ListViewOnScrollListener.addOnScrollListener(listView, this.onScrollListener);

        // The list must already have its adapter set, because a null here fails at
        // registerDataSetObserver. The observer stays on this adapter object, and onDestroy
        // unregisters it from the same one.
        this.observedAdapter = listView.getAdapter();
        this.dataSetObserver = new DataSetObserver() {

            @Override
            public void onChanged()
            {
                super.onChanged();

                ListObserver.this.container.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onAdapterDataSetChanged();
                    }
                });
            }
        };
        this.observedAdapter.registerDataSetObserver(this.dataSetObserver);
    }

    void onAdapterDataSetChanged()
    {
        AbsListView listView = (AbsListView)this.container;

        int firstVisibleItem = listView.getFirstVisiblePosition();
        // For example, first 3 and last 7 gives 5 visible items. Math.max keeps the count from
        // going negative when the last position lies before the first, as can happen on an empty
        // list.
        int visibleItemCount = Math.max((listView.getLastVisiblePosition() - firstVisibleItem) + 1, 0);
        int totalItemCount = listView.getCount();

        onItemsPresented(getItems(listView.getAdapter(), firstVisibleItem, visibleItemCount, totalItemCount));
    }

    public void setOnItemsPresented(Utils.Action<List<Object>> onItemsPresented)
    {
        this.onItemsPresented = onItemsPresented;
    }

    void onItemsPresented(List<Object> items)
    {
        if(this.onItemsPresented != null)
        {
            this.onItemsPresented.perform(items);
        }
    }

    /**
     * Collects the visible items, then the items after them, then the items before them, until
     * chunkSize is reached. Null items are skipped and not counted. For example, with first=25,
     * visible=5, total=30 and chunkSize=8, it takes 25..29, finds nothing after 29, then prepends
     * 24, 23 and 22, giving positions 22..29. If chunkSize is 0 or negative, only the visible
     * items are returned.
     */
    public List<Object> getItems(Adapter adapter, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        List<Object> result = new ArrayList<>();

        int lastListPosition = firstVisibleItem + visibleItemCount;

        for(int i = firstVisibleItem; i < lastListPosition; i++)
        {
            Object curItem = adapter.getItem(i);

            if(curItem != null)
            {
                result.add(curItem);
            }
        }

        if(result.size() < this.chunkSize)
        {
            for(int i = lastListPosition; i < totalItemCount; i++)
            {
                Object curItem = adapter.getItem(i);

                if(curItem != null)
                {
                    result.add(curItem);

                    if(result.size() == this.chunkSize)
                    {
                        break;
                    }
                }
            }
        }

        if(result.size() < this.chunkSize)
        {
            for(int i = firstVisibleItem - 1; i >= 0; i--)
            {
                Object curItem = adapter.getItem(i);

                if(curItem != null)
                {
                    // Inserting at index 0 while walking backward keeps the result in ascending
                    // position order.
                    result.add(0, curItem);

                    if(result.size() == this.chunkSize)
                    {
                        break;
                    }
                }
            }
        }

        return result;
    }



    @Override
    protected void onDestroy()
    {
        // Removes exactly the listener and observer registered in initEventListeners. It needs the
        // same observedAdapter captured there to be non-null.
        ListViewOnScrollListener.removeOnScrollListener((AbsListView)this.container, this.onScrollListener);
        this.observedAdapter.unregisterDataSetObserver(this.dataSetObserver);
    }

    @Override
    public void refresh()
    {

    }
}
