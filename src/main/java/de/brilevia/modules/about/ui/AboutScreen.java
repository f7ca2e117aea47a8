/*
 * Shows the app's build version and build type and a grid of image links, and opens a tapped link
 * externally through LinkModule. The same controller can be hosted three ways: as a dialog
 * fragment, as a dialog activity when no FragmentManager is available, or as a full activity. The
 * data comes from AboutModule's loader, which is wrapped in a ViewDataLoader bound to the
 * container. It is kept in State.Data, so a restored Bundle lets refresh show it without loading
 * again. onDestroy cancels both the container-bound loader and the module loader.
 */
package de.brilevia.modules.about.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.about.AboutModule;
import de.brilevia.modules.about.repository.data.About;
import de.brilevia.modules.about.ui.adapter.ImageLinkAdapter;
import de.brilevia.modules.common.repository.data.ImageLink;
import de.brilevia.modules.link.LinkModule;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.activity.DialogActivity;
import de.brilevia.ui.fragment.ControllerFragmentDialog;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

public class AboutScreen extends Controller<AboutScreen.State>
{
    GridView                              gridView;
    ImageLinkAdapter                      adapter;
    IDataLoader<Void, About> dataLoader;

    /**
     * Persists the loaded About under the key "DATA". A null bundle is ignored both when reading
     * and when writing.
     */
    public static class State extends ControllerState
    {
        About Data;

        public void fromBundle(Bundle bundle)
        {
            if (bundle != null)
                Data = bundle.getParcelable("DATA");
        }

        public void toBundle(Bundle bundle)
        {
            if (bundle != null)
                bundle.putParcelable("DATA", Data);
        }
    }

    public static class AboutScreenFragment extends ControllerFragmentDialog<AboutScreen>
    {
        static AboutScreenFragment newInstance()
        {
            return new AboutScreenFragment();
        }

        @Override
        protected AboutScreen createController(AppContext appContext, ViewGroup content, Bundle b)
        {
            // The saved-state bundle b and the fragment arguments are combined through
            // F.defaultIfNull before the controller is built.
            return new AboutScreen(appContext, content, F.defaultIfNull(b, getArguments()));
        }

        @Override
        protected String getTitle()
        {
            return getString(R.string.textAbout);
        }

        /**
         * Shows the screen as a dialog fragment when a FragmentManager is given. Otherwise it
         * falls back to launching AboutScreenDialogActivity from hostContext.
         */
        public static void start(Context hostContext, FragmentManager supportFragmentManager)
        {
            if (supportFragmentManager != null)
            {
                AboutScreenFragment dialog = AboutScreenFragment.newInstance();

                dialog.show(supportFragmentManager, AboutScreenFragment.class.getName());
            }
            else
                AboutScreenDialogActivity.start(hostContext);
        }
    }

    public static class AboutScreenDialogActivity extends DialogActivity<AboutScreenFragment>
    {
        @Override
        protected AboutScreenFragment createFragment(AppContext appContext)
        {
            return AboutScreenFragment.newInstance();
        }

        public static void start(Context context)
        {
            Intent intent = new Intent(context, AboutScreenDialogActivity.class);

            // The dialog activity is started with no transition animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            context.startActivity(intent);
        }
    };

    public AboutScreen(AppContext appContext, ViewGroup container, Bundle bundle)
    {
        super(appContext, container, bundle, State.class);

        init();
    }

    void init()
    {
        // The about_screen layout is placed into the container before the findViewById calls
        // below, which look up gridView inside it.
        ViewDataLoader.wrapContainer(R.layout.about_screen, container);

        // The state argument is not consulted; the loader always comes from AboutModule.
        dataLoader = getDataLoader(state);

        gridView = (GridView) container.findViewById(R.id.gridView);
        // The adapter starts with a null list, and showData fills it later through setItems.
        adapter = new ImageLinkAdapter(getContext(), null);
        gridView.setAdapter(adapter);
        initEventListeners();
    }

    void initEventListeners()
    {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Looks up the ImageLink at the clicked position and hands its Data to LinkModule
                // with the EXTERNAL mode.
                ImageLink row = adapter.getItem(position);

                LinkModule linkModule = appContext.getModule(LinkModule.class);

                linkModule.start(appContext, getContext(), LinkModule.getArgs(row.Data, LinkModule.EXTERNAL));
            }
        });
    }

    IDataLoader<Void, About> getDataLoader(State state)
    {
        return appContext.getModule(AboutModule.class).getDataLoader();
    }

    /**
     * Builds a new wrapper on each call, bound to the container. This is why onDestroy cancels it
     * through ViewDataLoader.cancel(container) rather than through a stored field.
     */
    IDataLoader<Void, About> getUIDataLoader()
    {
        return new ViewDataLoader(appContext, container, dataLoader);
    }

    @Override
    public void refresh()
    {
        // Data restored from the bundle skips the network load entirely. Only a null Data triggers
        // a load.
        if (state.Data != null)
            showData();
        else
            getUIDataLoader().load(null, new LoaderCallback<About>()
            {
                @Override
                public void perform(F.AsyncResult<About> result)
                {
                    // The result's exception is reported first. Data is stored whatever the
                    // outcome, and showData leaves the views untouched when it is null.
                    appContext.onException(result.Exception, getContext());

                    state.Data = result.Data;

                    showData();
                }
            });
    }

    @Override
    protected void onDestroy()
    {
        // Both layers are cancelled: the container-bound UI loader and the shared module loader it
        // wraps.
        ViewDataLoader.cancel(container);

        DataLoader.cancel(dataLoader);
    }

    void showData()
    {
        About data = state.Data;

        // With null data nothing changes, so the previous texts and grid items stay on screen.
        if (data != null)
        {
            TextView textView = (TextView) Utils.ViewHolder.get(container, R.id.program_version_text);
            textView.setText(data.BuildVersion);

            textView = (TextView) Utils.ViewHolder.get(container, R.id.build_type_text);
            textView.setText(data.BuildTYpe);

            // Replaces the grid's items with the Links list.
            adapter.setItems(data.Links, true);
        }
    }

    /**
     * Full-screen host for the same controller. It builds the controller's bundle from the saved
     * state or the launching intent through getBundle.
     */
    public static class AboutScreenActivity extends ControllerActivity<AboutScreen>
    {
        @Override
        protected AboutScreen createController(AppContext appContext, ViewGroup content, Bundle b)
        {
            return new AboutScreen(appContext, content, getBundle(b, getIntent()));
        }

        public static void start(Context context)
        {
            show(context, AboutScreenActivity.class);
        }
    }
}
