/*
 * Detail pane for one DAT section: it loads the section's picture and clickable regions, shows
 * them in a SectionImageView and opens a popover with the items of the group the user taps. The
 * current section lives in state.params.section, and the loaded SectionDetail and selected group
 * live in State, so all three survive a bundle round trip. refresh(section) switches sections by
 * clearing old data and cancelling pending loads before a new load starts. refresh() reuses loaded
 * data when present, and every display change goes through showData.
 */
package de.brilevia.modules.DAT.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.DAT.DatModule;
import de.brilevia.modules.DAT.ModuleParams;
import de.brilevia.modules.DAT.repository.data.Section;
import de.brilevia.modules.DAT.repository.data.SectionDetail;
import de.brilevia.modules.DAT.repository.data.SectionItem;
import de.brilevia.modules.DAT.ui.view.SectionImageView;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.BaseFragment;
import de.brilevia.ui.fragment.ControllerFragment;
import de.brilevia.ui.view.generic.Controller;

import java.util.List;

public class SectionDetailViewer extends Controller<SectionDetailViewer.State> {

    public static class State extends Controller.ControllerState {
        static final String SELECTED_KEY = "SELECTED";

        /**
         * data holds the loaded detail; while it is set, refresh shows it instead of loading
         * again.
         */
        ModuleParams params;
        SectionDetail data;

        /**
         * Group number currently open in the image, or null when none is.
         */
        Integer selected;

        @Override
        public void fromBundle(Bundle bundle) {
            params = bundle.getParcelable("PARAMS");
            data = bundle.getParcelable("DATA");

            selected = F.getInteger(bundle, SELECTED_KEY);
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putParcelable("PARAMS", params);
            bundle.putParcelable("DATA", data);

            F.putInteger(bundle, SELECTED_KEY, selected);
        }
    }

    SectionImageView imageView;
    IDataLoader<Section, SectionDetail> dataLoader;

    View viewPort;

    public SectionDetailViewer(AppContext appContext, ViewGroup container, Bundle bundleState) {
        super(appContext, container, bundleState, State.class);
        init();
    }

    void init() {

        // The loader is created here once and kept; getUIDataLoader later wraps this same loader
        // together with the container for each load.
        dataLoader = getDataLoader(state);

        ViewDataLoader.wrapContainer(R.layout.dat_section_detail, container);

        imageView = (SectionImageView) container.findViewById(R.id.imageView);
        viewPort = container.findViewById(R.id.viewPort);

        initEventListeners();
    }

    void initEventListeners() {

        imageView.setOnSectionsSelectedListener(new F.Action2<Integer, Rect>() {
            @Override
            public void perform(Integer group, Rect rect) {

                // The selected group reported again, as when the picture reloads, opens nothing. A
                // new tap on it is first reported as null, which resets selected, so it reopens.
                if (F.equals(state.selected, group))
                    return;

                state.selected = group;

                int x = rect.centerX();
                int y = rect.centerY();

                // Shrinks viewPort to a zero-size point at the centre of the tapped region, and
                // this view is passed to the popover as its anchor.
                viewPort.layout(x, y, x, y);

                onGroupSelected(state.selected);
            }
        });
    }

    void onGroupSelected(Integer group) {

        if (group == null)
            return;

        // get items by selected group
        List<SectionItem> items = F.filter(state.data.Items, group, new F.Function2<SectionItem, Integer, Boolean>() {
            @Override
            public Boolean perform(SectionItem item, Integer group) {
                return group.equals(item.Group);
            }
        });

        // The popover is attached to the activity's content view and gets the result of
        // ModuleParams.copy rather than state.params itself.
        SectionItemViewer.Popover.show(appContext, getContext(), (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content), viewPort, ModuleParams.copy(state.params), items);
    }

    IDataLoader<Section, SectionDetail> getDataLoader(State state) {
        return DatModule.get(appContext).getSectionDetailDataLoader(state.params);
    }

    IDataLoader<Section, SectionDetail> getUIDataLoader() {
        // A new ViewDataLoader is made for each load, wrapping the shared dataLoader with this
        // viewer's container.
        return new ViewDataLoader<Section, SectionDetail>(appContext, container, dataLoader);
    }

    public void refresh(Section section) {

        // Only a different section resets the viewer; the same section keeps its loaded data and
        // selection.
        if (!Section.equals(state.params.section, section)) {
            clean();
            state.params.section = section;
        }

        refresh();
    }

    @Override
    public void refresh() {
        if (state.data != null) {
            showData();
            return;
        }

        if (state.params.section == null)
            return;

        getUIDataLoader().load(state.params.section, new LoaderCallback<SectionDetail>() {
            @Override
            public void perform(F.AsyncResult<SectionDetail> result) {
                // Any exception is passed on first, and result.Data is stored even then, so a
                // failed load leaves data as whatever the result holds.
                appContext.onException(result.Exception, getContext());

                state.data = result.Data;
                showData();
            }
        });
    }

    void clean() {

        state.params.section = null;
        state.data = null;
        state.selected = null;

        // Pending loads on both the view wrapper and the underlying loader are cancelled before
        // the section changes.
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataLoader);

        // showData passes the cleared section, data and selection on to the image view.
        showData();
    }

    void showData() {
        imageView.load(state.params.section, state.data, state.selected);
    }

    public void postSelect() {
        imageView.postSelect();
    }

    @Override
    protected void onDestroy() {
        ViewDataLoader.cancel(container);
        DataLoader.cancel(dataLoader);
    }

    static Bundle getWrapperBundle(AppContext appContext, ModuleParams params) {
        Bundle wrapperBundle = new Bundle();

        State state = new State();
        state.params = params;

        toBundle(state, wrapperBundle, SectionDetailViewer.class);

        return wrapperBundle;
    }

    public static class Fragment extends ControllerFragment<SectionDetailViewer> {

        @Override
        protected SectionDetailViewer createController(final AppContext appContext, ViewGroup container, Bundle bundleState) {
            return new SectionDetailViewer(appContext, container, getBundle(bundleState));
        }

        /**
         * The title is stored beside the wrapper bundle under the key title; start passes an empty
         * one.
         */
        static Fragment newInstance(AppContext appContext, String title, ModuleParams params) {

            Bundle bundle = SectionDetailViewer.getWrapperBundle(appContext, params);
            bundle.putString("title", title);

            Fragment result = new Fragment();
            result.setArguments(bundle);

            return result;
        }

        public static void start(AppContext appContext, Context context, ModuleParams params) {
            BaseFragment.startNewFragment(context, newInstance(appContext, "", params));
        }
    }
}
