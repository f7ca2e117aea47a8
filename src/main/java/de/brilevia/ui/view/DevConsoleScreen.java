/*
 * A developer console screen that lists test actions in a grid grouped under headers. The actions
 * inspect other apps, send the basket or deep links to them, and force a crash; when the client
 * config supports push notifications they also run topic tests. init inflates the layout, wires
 * the grid click and builds the test topic, and refresh fills the adapter from getItems. A tap
 * goes through onItemSelected to one method per Item.Action value. The three topic actions share
 * one pattern: an AsyncDataLoader does the work, and a function builds a confirmation message from
 * its result. The nested Activity hosts the screen.
 */
package de.brilevia.ui.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.app.firebase.Firebase;
import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListHeaderAdapter;
import de.brilevia.data.loader.UIDataLoader;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.admin.repository.PushNotificationSender;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.DvseAware;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DevConsoleScreen extends Controller<DevConsoleScreen.State>
{
    //region - FIELDS -

    Adapter adapter;
    GridView gridView;
    /**
     * Topic path built in init. It is shared by the subscribe, unsubscribe and send actions and
     * appears in their item titles.
     */
    String testTopic;

    //endregion

    //region - CONSTRUCTION -

    public DevConsoleScreen(AppContext appContext, ViewGroup container, Bundle savedState)
    {
        super(appContext, container, savedState, State.class);
        init();
    }

    //endregion

    void init()
    {
        ViewDataLoader.wrapContainer(R.layout.dev_console, container);

        gridView = (GridView) container.findViewById(R.id.gridView);
        // Created without data; refresh provides the items.
        adapter = new Adapter(getContext(), null);
        gridView.setAdapter(adapter);

        initEventListeners();

        ViewDataLoader.showLoading(appContext, container, 1000);

        // Format is /topics/<build key>.test.<trader name>; for example, build key "app" and
        // trader name "shop" give "/topics/app.test.shop". getItems puts this value into item
        // titles, so items built before this line runs would show null.
        testTopic = String.format("/topics/%s.%s.%s",
                Firebase.getBuildKey(),
                "test",
                appContext.getConfig().getClientConfig().getPushNotificationTraderName());
    }

    void initEventListeners()
    {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                onItemSelected(adapter.getItem(position));
            }
        });
    }

    @Override
    public <TArg, TData> UIDataLoader<TArg, TData> getUIDataLoader(IDataLoader<TArg, TData> loader)
    {
        // Every loader on this screen is a ViewDataLoader bound to container, the same container
        // that onDestroy cancels.
        return new ViewDataLoader<>(appContext, container, loader);
    }

    //region - OVERRIDES -

    @Override
    public void refresh()
    {
        adapter.setItems(getItems(), true);
    }

    //endregion

    void onItemSelected(Item item)
    {
        // Each Action value has its own case.
        switch (item.action)
        {
            case DvseAware:
                dvseApps();
                break;

            case ExternalKfzBasket:
                // The predicate returns true for every app passed to it for "kfz". When the result
                // is null, a message is shown instead of sending the basket.
                DvseAware.DvseApp kfz = F.findFirst(DvseAware.getApps(getContext(), "kfz"), null, new F.Function2<DvseAware.DvseApp, Object, Boolean>()
                {
                    @Override
                    public Boolean perform(DvseAware.DvseApp dvseApp, Object o)
                    {
                        return true;
                    }
                });
                if (kfz != null)
                {
                    BasketModule.get(appContext).sendBasketToKfzApp(getContext(), kfz.PackageName);
                }
                else
                {
                    ViewDataLoader.showMessage(appContext, container, "Cannot find Kfz apps");
                }
                break;

            case ExternalSearchArticle:
                // The module names and queries are fixed test inputs that match the item titles.
                openCatalogApp("article_module", "oc47");
                break;

            case ExternalSearchVehicle:
                openCatalogApp("vehicle_module", "3600");
                break;

            case Crash:
                crash();
                break;

            case SubscribeNotification:
                subscribeToTopic();
                break;

            case UnSubscribeNotification:
                unSubscribeToTopic();
                break;

            case Notification:
                notification();
                break;

            case Topics:
                topics();
                break;
        }
    }

    void dvseApps()
    {
        // Shows one line per app in the form "package - category", with lines joined by CRLF.
        ViewDataLoader.showMessage(appContext, container, Utils.join(F.translateNotNull(DvseAware.getApps(getContext()), new F.Function<DvseAware.DvseApp, String>()
        {
            @Override
            public String perform(DvseAware.DvseApp dvseApp)
            {
                return String.format("%s - %s", dvseApp.PackageName, dvseApp.Category);
            }
        }), "\r\n"));
    }

    void openCatalogApp(String module, String query)
    {
        // For example, this builds "<scheme>://?module=article_module&query=oc47" from the common
        // scheme string resource.
        Uri uri = Uri.parse(String.format("%s://", appContext.getString(R.string.app_common_scheme)))
                .buildUpon()
                .appendQueryParameter("module", module)
                .appendQueryParameter("query", query).build();
        Intent catalogview = new Intent(Intent.ACTION_VIEW, uri);

        // Android requires this flag when starting an activity from a context that is not an
        // Activity.
        catalogview.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            getContext().startActivity(catalogview);
        }
        catch (ActivityNotFoundException ex)
        {
            // When no app handles the URI, the exception text is shown on screen and printed
            // instead of propagating.
            ViewDataLoader.showMessage(appContext, container, ex.toString());
            ex.printStackTrace();
        }
    }

    void crash()
    {
        // Nothing catches this, so it propagates out of the click handler and ends the app.
        throw new RuntimeException("Generated Test Crash");
    }

    void subscribeToTopic()
    {
        // The loader returns its topic argument unchanged so the confirmation text can quote it
        // from f.Data.
        UIDataLoader<String, String> loader = getUIDataLoader(new AsyncDataLoader<String, String>()
        {
            @Override
            protected String run(Handler handler, String s) throws Exception
            {
                Firebase.subscribeToTopic(DevConsoleScreen.this.getContext(), s);
                return s;
            }
        });

        // The result callback does nothing. All feedback comes from the message function, which
        // returns null when the call did not succeed.
        loader.loadWithConfirmation(
                testTopic,
                new LoaderCallback<String>()
                {
                    @Override
                    public void perform(F.AsyncResult<String> a)
                    {

                    }
                },
                new F.Function<F.AsyncResult<String>, String>()
                {
                    @Override
                    public String perform(F.AsyncResult<String> f)
                    {
                        if (f.isSuccessful())
                            return String.format("Subscribed to topic:\r\n'%s'", f.Data);

						return null;
                    }
                });
    }

    void unSubscribeToTopic()
    {
        // Same flow as subscribeToTopic, except that it unsubscribes from the test topic.
        UIDataLoader<String, String> loader = getUIDataLoader(new AsyncDataLoader<String, String>()
        {
            @Override
            protected String run(Handler handler, String s) throws Exception
            {
                Firebase.unSubscribeToTopic(DevConsoleScreen.this.getContext(), s);
                return s;
            }
        });

        loader.loadWithConfirmation(
                testTopic,
                new LoaderCallback<String>()
                {
                    @Override
                    public void perform(F.AsyncResult<String> a)
                    {

                    }
                },
                new F.Function<F.AsyncResult<String>, String>()
                {
                    @Override
                    public String perform(F.AsyncResult<String> f)
                    {
                        if (f.isSuccessful())
                            return String.format("UnSubscribed from topic:\r\n'%s'", f.Data);

						return null;
                    }
                });
    }

    void notification()
    {
        UIDataLoader<String, String> loader = getUIDataLoader(new AsyncDataLoader<String, String>()
        {
            @Override
            protected String run(Handler handler, String topic) throws Exception
            {
                // Sends a fixed test notification to the test topic and returns the topic for the
                // confirmation text.
                PushNotificationSender.sendTopic(getAppContext(), topic, "DevConsole", "Generated Test Notification");
                return topic;
            }
        });

        loader.loadWithConfirmation(
                testTopic,
                new LoaderCallback<String>()
                {
                    @Override
                    public void perform(F.AsyncResult<String> a)
                    {

                    }
                },
                new F.Function<F.AsyncResult<String>, String>()
                {
                    @Override
                    public String perform(F.AsyncResult<String> f)
                    {
                        if (f.isSuccessful())
                            return String.format("Sent notification to topic:\r\n'%s'", f.Data);

						return null;
                    }
                });
    }

    void topics()
    {
        // Shows the currently subscribed topics, one per line.
        ViewDataLoader.showMessage(appContext, container, Utils.join(Firebase.getSubscribedTopics(getContext()), "\r\n"));
    }

    @Override
    protected void onDestroy()
    {
        // Cancels the ViewDataLoader work attached to this screen's container.
        ViewDataLoader.cancel(container);
    }

    //region - FUNCTIONS -

    List<Item> getItems()
    {
        // Entries with the same group are added one after another, and getGroupKey returns that
        // group for the headers.
        List<Item> items = new ArrayList<Item>();

        items.add(new Item("DvseAware", "DvseApps", Item.Action.DvseAware));
        items.add(new Item("External", "KFZ Basket", Item.Action.ExternalKfzBasket));
        items.add(new Item("External", "Article search 'oc47'", Item.Action.ExternalSearchArticle));
        items.add(new Item("External", "Vehicle search '3600'", Item.Action.ExternalSearchVehicle));
        items.add(new Item("Hockey", "Generate Test Crash", Item.Action.Crash));


        // The four topic entries are added only when the client config reports push notification
        // support.
        if (appContext.getConfig().getClientConfig().hasPushNotificationSupport())
        {
            items.add(new Item("Firebase Cloud Messaging", String.format("Subscribe to \r\n'%s'", testTopic), Item.Action.SubscribeNotification));
            items.add(new Item("Firebase Cloud Messaging", String.format("UnSubscribe from \r\n'%s'", testTopic), Item.Action.UnSubscribeNotification));
            items.add(new Item("Firebase Cloud Messaging", "Send Test Notification", Item.Action.Notification));
            items.add(new Item("Firebase Cloud Messaging", "View subscribed topics", Item.Action.Topics));
        }

        return items;
    }

    //endregion

    //region - NESTED TYPES -

    public static class Activity extends ControllerActivity<DevConsoleScreen>
    {
        @Override
        protected DevConsoleScreen createController(AppContext appContext, ViewGroup container, Bundle savedInstanceState)
        {
            // The state bundle is the one getBundle chooses from the saved instance state and the
            // launching intent.
            return new DevConsoleScreen(appContext, container, getBundle(savedInstanceState, getIntent()));
        }

        public static void start(Context context)
        {
            show(context, Activity.class);
        }
    }

    /**
     * Has no fields, so fromBundle and toBundle have nothing to save or restore.
     */
    public static class State extends Controller.ControllerState
    {
        @Override
        public void fromBundle(Bundle savedState)
        {

        }

        @Override
        public void toBundle(Bundle savedState)
        {

        }
    }

    static class Item
    {
        /**
         * Each constant is handled by exactly one case in onItemSelected.
         */
        enum Action
        {
            DvseAware,
            ExternalKfzBasket,
            ExternalSearchArticle,
            ExternalSearchVehicle,
            Crash,
            SubscribeNotification,
            UnSubscribeNotification,
            Notification,
            Topics
        }

        /**
         * group supplies the header text and the grouping key; title is the text of the cell.
         */
        String group;
        String title;
        Action action;

        public Item(String group, String title, Action action)
        {
            this.group = group;
            this.title = title;
            this.action = action;
        }
    }

    static class Adapter extends TecCat_ListHeaderAdapter<Item>
    {
        public Adapter(Context context, List<Item> data)
        {
            super(context, R.layout.dev_console_item, R.layout.dev_console_item_header, data);
        }

        @Override
        protected Object getGroupKey(Item item, int position)
        {
            // Returns the group string, so items with the same group share a header.
            return item.group;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent)
        {
            // A recycled view is reused when one is passed in; a new one is inflated only
            // otherwise.
            if (convertView == null)
                convertView = inflater.inflate(headerResId, parent, false);

            Item item = getItem(position);

            TextView text = (TextView) Utils.ViewHolder.get(convertView, R.id.text);
            text.setText(item.group);

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
                convertView = inflater.inflate(itemResId, parent, false);

            Item item = getItem(position);

            // The cell shows only the title; the group appears in the header view.
            TextView text = (TextView) Utils.ViewHolder.get(convertView, R.id.text);
            text.setText(item.title);

            return convertView;
        }
    }
    //endregion
}
