/*
 * Shows a list of article references in a grid inside a dialog fragment. Tapping an entry opens
 * the catalog activity with a direct search for that reference number. The data, search domain and
 * TMA_State travel as a State inside a Bundle, along this path: start calls the dialog's show,
 * then newInstance builds the arguments with getWrapperBundle plus a title. createController then
 * builds the screen from the state bundle, and refresh hands state.Data to the adapter. State's
 * toBundle and fromBundle define the keys for this round trip.
 */
package de.brilevia.modules.articleDetail.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.data.TMA_State;
import de.brilevia.enums.ArticleDirectSearchDomain;
import de.brilevia.modules.articleDetail.repository.data.ArticleReference;
import de.brilevia.modules.articleDetail.ui.adapter.ArticleReferenceAdapter;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.fragment.ControllerFragmentDialog;
import de.brilevia.ui.view.articleList.ArticleDirectSearchController;
import de.brilevia.ui.view.generic.Controller;

import java.util.ArrayList;
import java.util.List;

public class ArticleReferenceScreen extends Controller<ArticleReferenceScreen.State> {

    ArticleReferenceAdapter adapter;

    GridView gridView;

    public ArticleReferenceScreen(AppContext appContext, ViewGroup container, Bundle stateBundle) {
        super(appContext, container, stateBundle, State.class);
        init();
    }

    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_reference, container, true);

        gridView = (GridView) container.findViewById(R.id.gridView);
        // The adapter starts with no items; content arrives only when refresh passes state.Data.
        adapter = new ArticleReferenceAdapter(getContext(), null);
        gridView.setAdapter(adapter);

        initEventHandlers();
    }

    void initEventHandlers() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ArticleReference ref = adapter.getItem(position);
                // The reference number serves as both the search query and the title, while the
                // domain and TMA state come from the screen state.
                openArticleSearch(ref.RefNr, ref.RefNr, state.SearchDomain, state.TmaState);
            }
        });
    }

    /**
     * catalogType and type are read from tmaState, so it must be non-null here; the activity is
     * started from the controller's context.
     */
    void openArticleSearch(String query, String title, ArticleDirectSearchDomain searchDomain, TMA_State tmaState) {
        Intent intent = new Intent(getContext(), CatalogActivity.class);
        intent.putExtras(ArticleDirectSearchController.createFragmentWrapperBundle(appContext, title, tmaState.catalogType, query,
                tmaState.type, searchDomain, tmaState));
        getContext().startActivity(intent);
    }

    @Override
    public void refresh() {
        // Replaces the adapter's items with the list restored from the state.
        adapter.setItems(state.Data, true);
    }

    /**
     * Packs the list, domain and TMA state into a fresh State and writes it into a new Bundle tied
     * to this controller class.
     */
    static Bundle getWrapperBundle(List<ArticleReference> data, ArticleDirectSearchDomain searchDomain, TMA_State tmaState) {
        Bundle wrapper = new Bundle();
        State state = new State();
        state.Data = data;
        state.SearchDomain = searchDomain;
        state.TmaState = tmaState;
        Controller.toBundle(state, wrapper, ArticleReferenceScreen.class);
        return wrapper;
    }

    public static void start(Context context, String title, List<ArticleReference> data, ArticleDirectSearchDomain searchDomain, TMA_State tmaState) {
        ArticleReferenceFragmentDialog.show(context, title, data, searchDomain, tmaState);
    }

    @Override
    protected void onDestroy() {
    }

    public static class State extends Controller.ControllerState {
        /**
         * Only the search domain has a named key; the list uses the literal "DATA" in both
         * directions.
         */
        static final String SEARCH_DOMAIN_KEY = "SEARCH_DOMAIN";

        List<ArticleReference> Data;

        ArticleDirectSearchDomain SearchDomain;

        TMA_State TmaState;

        @Override
        public void fromBundle(Bundle bundle) {
            // Reads back the list that toBundle stored under "DATA"; the TMA state uses its own
            // static helpers on the same bundle.
            Data = bundle.getParcelableArrayList("DATA");
            SearchDomain = (ArticleDirectSearchDomain) bundle.getSerializable(SEARCH_DOMAIN_KEY);
            TmaState = TMA_State.fromBundle(bundle);
        }

        @Override
        public void toBundle(Bundle bundle) {
            // The cast requires Data to be an ArrayList at runtime; any other List implementation
            // throws ClassCastException.
            bundle.putParcelableArrayList("DATA", (ArrayList<ArticleReference>) Data);
            bundle.putSerializable(SEARCH_DOMAIN_KEY, SearchDomain);
            TMA_State.toBundle(TmaState, bundle);
        }
    }

    public static class ArticleReferenceFragmentDialog extends ControllerFragmentDialog<ArticleReferenceScreen> {

        static ArticleReferenceFragmentDialog newInstance(String title, List<ArticleReference> data, ArticleDirectSearchDomain searchDomain, TMA_State tmaState) {
            ArticleReferenceFragmentDialog dlg = new ArticleReferenceFragmentDialog();

            Bundle wrapperBundle = ArticleReferenceScreen.getWrapperBundle(data, searchDomain, tmaState);
            // The title is kept in the same argument bundle as the screen state.
            wrapperBundle.putString("title", title);

            dlg.setArguments(wrapperBundle);
            return dlg;
        }

        @Override
        protected ArticleReferenceScreen createController(AppContext appContext, ViewGroup container, Bundle stateBundle) {
            return new ArticleReferenceScreen(appContext, container, getBundle(stateBundle));
        }

        public static void show(Context context, String title, List<ArticleReference> data, ArticleDirectSearchDomain searchDomain, TMA_State tmaState) {
            // The fragment manager is looked up from the given context, and the dialog class name
            // serves as the fragment tag.
            newInstance(title, data, searchDomain, tmaState).show(ControllerFragmentDialog.getFragmentManager(context), ArticleReferenceFragmentDialog.class.getName());
        }
    }
}
