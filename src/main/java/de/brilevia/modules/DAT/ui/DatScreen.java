/*
 * Master and detail screen for DAT sections. The master pane shows a SectionViewer list and the
 * detail pane a SectionDetailViewer; choosing a section in the list makes the detail viewer load
 * it. Each child controller starts either from its own saved state in the screen's bundle or from
 * a fresh bundle built from the screen's ModuleParams. The nested Activity hosts the screen, and
 * its start method is how the module opens it.
 */
package de.brilevia.modules.DAT.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.DAT.ModuleParams;
import de.brilevia.modules.DAT.repository.data.Section;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.view.generic.Controller;

public class DatScreen extends Controller<DatScreen.State> {

    public static class State extends Controller.ControllerState {

        ModuleParams params;

        @Override
        public void fromBundle(Bundle bundle) {
            // Params travel as a Parcelable under the key PARAMS, matching toBundle.
            params = bundle.getParcelable("PARAMS");
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putParcelable("PARAMS", params);
        }
    }

    SectionViewer sectionViewer;
    SectionDetailViewer detailViewer;

    public DatScreen(AppContext appContext, ViewGroup container, Bundle bundleState) {
        super(appContext, container, bundleState, State.class);
        init(bundleState);
    }

    void init(Bundle bundleState) {
        // The layout must provide the master and slave containers that the two viewers are built
        // into.
        LayoutInflater.from(getContext()).inflate(R.layout.master_slave_layout_auto, container, true);

        sectionViewer = getSectionViewer((ViewGroup) container.findViewById(R.id.master), bundleState);
        detailViewer = getSectionDetailViewer((ViewGroup) container.findViewById(R.id.slave), bundleState);

        // Listeners are wired after both viewers exist, since the selection handler calls the
        // detail viewer.
        initEventListeners();
    }

    void initEventListeners() {
        sectionViewer.setOnItemSelected(new F.Function<Section, Boolean>() {
            @Override
            public Boolean perform(Section section) {
                detailViewer.refresh(section);

                return true;
            }
        });
    }

    SectionViewer getSectionViewer(ViewGroup container, Bundle bundleState) {

        // Saved child state is looked up under the child's class name. When there is none, as on
        // first start, a new bundle is made from state.params.
        Bundle args = bundleState != null ? bundleState.getBundle(SectionViewer.class.getName()) : null;
        args = args != null ? args : SectionViewer.getWrapperBundle(appContext, (state.params));

        return new SectionViewer(appContext, container, args);
    }

    SectionDetailViewer getSectionDetailViewer(ViewGroup container, Bundle bundleState) {

        Bundle args = bundleState != null ? bundleState.getBundle(SectionDetailViewer.class.getName()) : null;
        args = args != null ? args : SectionDetailViewer.getWrapperBundle(appContext, state.params);

        return new SectionDetailViewer(appContext, container, args);
    }

    @Override
    public void refresh() {
        sectionViewer.refresh();
        detailViewer.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each child saves into outState so that getSectionViewer and getSectionDetailViewer can
        // find its state again after recreation.
        onSaveInstanceState(sectionViewer, outState);
        onSaveInstanceState(detailViewer, outState);
    }

    @Override
    protected void onDestroy() {
        destroy(sectionViewer);
        destroy(detailViewer);
    }

    void onResume() {
        // Called from the Activity's onResume so the detail image can re-apply its selection.
        detailViewer.postSelect();
    }

    static Bundle getWrapperBundle(ModuleParams args) {
        Bundle result = new Bundle();

        State state = new State();
        state.params = args;

        toBundle(state, result, DatScreen.class);
        return result;
    }

    public static class Activity extends ControllerActivity<DatScreen> {

        @Override
        protected DatScreen createController(AppContext appContext, ViewGroup container, Bundle bundle) {
            return new DatScreen(appContext, container, getBundle(bundle, getIntent()));
        }

        @Override
        public void onResume() {
            super.onResume();

            // The null check skips the call when no controller has been created.
            if (controller != null)
                controller.onResume();
        }

        public static void start(Context context, ModuleParams args) {
            show(context, DatScreen.Activity.class, DatScreen.getWrapperBundle(args));
        }
    }
}
