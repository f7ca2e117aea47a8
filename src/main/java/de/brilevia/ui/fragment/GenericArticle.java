/*
 * Lists generic articles in a grid with sticky headers, grouped by product group or by
 * manufacturer, and opens a search result for the item or header the user picks. loadBundle reads
 * the tree id, the id list and the serialized article data from the saved state or the arguments.
 * startWorkers either shows data the formatter already holds or runs a GenericArticleDataLoader,
 * whose result reaches showAdapter. The formatter holds the data, list type and grouping, and
 * OptionsController changes to these re-render the grid through showAdapter. A pick goes through
 * startArticleList, which builds id lists and an extended TMA_State, fires an app event and starts
 * the search fragment.
 */
package de.brilevia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.core.F;
import de.brilevia.custom.gridview.StickyGridHeadersGridView;
import de.brilevia.data.TMA_State;
import de.brilevia.data.adapter.GenericArticleAdapter;
import de.brilevia.data.formatter.GenericArticleListDataFormatter;
import de.brilevia.data.formatter.enums;
import de.brilevia.data.formatter.generic.StateDataFormatter;
import de.brilevia.enums.ArticleListGrouping;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.repository.loaders.GenericArticleDataLoader;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.fragment.universalsearch.UniversalSearchController;
import de.brilevia.ui.view.genericArticle.OptionsController;
import de.brilevia.util.Utils;
import de.brilevia.view.QuickReturn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GenericArticle extends BaseFragment implements
                StickyGridHeadersGridView.OnHeaderClickListener
{
    /**
     * Keys shared by loadBundle and onSaveInstanceState; the id list is stored as one comma-joined
     * string.
     */
    public static final String GEN_ART_ID_KEY = "GEN_ART_ID";
    public static final String GEN_ART_ID_LIST_KEY = "GEN_ART_ID_LIST";
    public static final String KTYP_ID_KEY = "KTYP_ID_KEY";
    public static final String TREE_ID_KEY = "TREE_ID_KEY";
    public static final String GENERICARTICLE_DATA_KEY = "GENERICARTICLE_DATA_KEY";

    public static final String PRIMARY_SELECTED = "PRIMARY_SELECTED";
    public static final String SECONDARY_SELECTED = "SECONDARY_SELECTED";

    /**
     * Zero means unset: loadBundle overwrites ktyp_id and tree_id only with non-zero values.
     */
    int ktyp_id = 0;
    int tree_id = 0;
    long genArtNr = 0;

    GridView gridView;

    GenericArticleAdapter adapterGrid;

    List<String> genArtIdList;

    List<de.brilevia.object.GenericArticle> genData;

    /**
     * Position of the last clicked grid item, -1 until one is clicked; onHeaderClick hands it to
     * setSelection.
     */
    private int selectedItemPosition = -1;

    OptionsController optionsController;

    GenericArticleListDataFormatter dataFormatter;

    /**
     * Kept so that a newer load or onStop can cancel the running one.
     */
    IDataLoader<Void, List<de.brilevia.object.GenericArticle>> dataLoader;

    TMA_State tmaState;

    /**
     * The bundle becomes the arguments that onCreate passes to loadBundle when there is no saved
     * state.
     */
    public static GenericArticle newInstance(Bundle bundle)
    {
        GenericArticle genericArticle = new GenericArticle();
        genericArticle.setArguments(bundle);
        return genericArticle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The formatter and tmaState come from the bundle that F.defaultIfNull picks from the
        // saved state and the arguments, and they exist before super.onCreate runs.
        dataFormatter = new GenericArticleListDataFormatter(getAppContext(),
                        F.defaultIfNull(savedInstanceState,
                                        getArguments()));
        tmaState = TMA_State.fromBundle(F.defaultIfNull(
                        savedInstanceState, getArguments()));

        super.onCreate(savedInstanceState);
        setRetainInstance(false);

        Bundle bundle = F.defaultIfNull(savedInstanceState,
                        getArguments());
        // Neither bundle exists when the fragment has no arguments and is not being restored; the
        // fields then keep their defaults.
        if (bundle != null)
        {
            loadBundle(bundle);
        }
    }

    /**
     * Reuses this fragment for a new bundle. Clearing the formatter's data makes startWorkers load
     * again instead of redisplaying old items, and the extra flag lets onViewCreated start the
     * load if the view did not exist yet.
     */
    public void load(Bundle bundle)
    {
        loadBundle(bundle);
        this.dataFormatter.setData(null);
        startWorkers();
        setFragmentHasExtra(true);
    }

    @Override
    public void loadBundle(Bundle savedInstanceState)
    {
        super.loadBundle(savedInstanceState);

        // Bundle.getInt returns 0 for a missing key, so a bundle without these ids leaves the
        // current values in place; genArtNr below is always overwritten, with 0 when absent.
        if (savedInstanceState.getInt(KTYP_ID_KEY) != 0)
        {
            this.ktyp_id = savedInstanceState.getInt(KTYP_ID_KEY);
        }

        if (savedInstanceState.getInt(TREE_ID_KEY) != 0)
        {
            this.tree_id = savedInstanceState.getInt(TREE_ID_KEY);
        }

        this.genArtNr = savedInstanceState.getLong(GEN_ART_ID_KEY);

        // The pattern is the regex for a comma, matching the "," that onSaveInstanceState joins
        // with.
        this.genArtIdList = Utils.split(
                        savedInstanceState.getString(GEN_ART_ID_LIST_KEY),
                        "\\,");

        // The articles arrive as serialized bytes and are later handed to the loader as its
        // genData; the cast is unchecked.
        this.genData = (List<de.brilevia.object.GenericArticle>) F
                        .tryDeserialize(savedInstanceState
                                        .getByteArray(GENERICARTICLE_DATA_KEY));
        // Writes into the passed bundle itself, so the caller's bundle carries this flag
        // afterwards.
        savedInstanceState.putBoolean("HISTORY_TITLE_REQUIRED", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.catalog_genericarticle,
                        container, false);

        // The grid must be a StickyGridHeadersGridView, since the field is cast to it for sticky
        // headers, header clicks and QuickReturn.
        this.gridView = (StickyGridHeadersGridView) view.findViewById(R.id.catalog_grid);
        ((StickyGridHeadersGridView) this.gridView)
        .setAreHeadersSticky(true);
        ((StickyGridHeadersGridView) this.gridView)
        .setOnHeaderClickListener(this);

        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> list,
                                    View v,
                                    int position,
                                    long id)
            {
                // Remembered so that a later header click can pass it to setSelection.
                selectedItemPosition = position;
                startArticleList(adapterGrid.getItem(position), position, false);
            }
        });

        // Starts with no items; showAdapter fills it once the formatter has data.
        this.adapterGrid = new GenericArticleAdapter(this.getContext(), null,
                        this.dataFormatter.getGrouping());
        this.gridView.setAdapter(this.adapterGrid);

        this.optionsController = new OptionsController(
                        this.getAppContext(),
                        (ViewGroup) view.findViewById(R.id.options));
        this.optionsController
        .setOnListTypeSelected(new F.Action<enums.ListType>()
        {
            @Override
            public void perform(enums.ListType item)
            {
                // A new list type or grouping changes only the formatter; showAdapter then pushes
                // the grouping and items into the adapter again.
                dataFormatter.setListType(item);
                showAdapter();
            }
        });

        this.optionsController
        .setOnGroupingSelected(new F.Action<ArticleListGrouping>()
        {
            @Override
            public void perform(ArticleListGrouping grouping)
            {
                dataFormatter.setGrouping(grouping);
                showAdapter();
            }
        });

        // Ties the options bar to the grid's scrolling.
        QuickReturn.setOnBottom(view.findViewById(R.id.options),
                        (StickyGridHeadersGridView) this.gridView);

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // startWorkers needs the view, so a load requested before the view existed is started
        // here.
        if (fragmentHasExtra())
        {
            startWorkers();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // The list is joined with "," so that loadBundle can split it back; the formatter and the
        // TMA state write their own entries.
        savedInstanceState.putInt(KTYP_ID_KEY, this.ktyp_id);
        savedInstanceState.putLong(GEN_ART_ID_KEY, this.genArtNr);
        savedInstanceState.putInt(TREE_ID_KEY, this.tree_id);
        savedInstanceState.putString(GEN_ART_ID_LIST_KEY,
                        Utils.join(this.genArtIdList, ","));

        StateDataFormatter.toBundle(this.dataFormatter, savedInstanceState);
        TMA_State.toBundle(this.tmaState, savedInstanceState);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void startWorkers()
    {
        // load() can call this before the view exists; the call then does nothing.
        if (getActivity() == null || getView() == null)
        {
            return;
        }

        // Data the formatter already holds is shown without a new load.
        if (this.dataFormatter.getData() != null)
        {
            showAdapter();
        }
        else
        {
            if (this.dataLoader != null)
            {
                // Cancels a load still running, so only the newest result reaches showAdapter.
                this.dataLoader.cancel();
            }

            // The loader works from tree_id and the deserialized genData, which is null when the
            // bundle carried no article bytes.
            this.dataLoader = new GenericArticleDataLoader(this.tree_id,
                            this.genData);
            dataLoader.load(null,
                            new LoaderCallback<List<de.brilevia.object.GenericArticle>>()
                            {
                                @Override
                                public void perform(F.AsyncResult<List<de.brilevia.object.GenericArticle>> result)
                                {
                                    showAdapter(result);
                                }
                            }, new F.Action<Void>()
                            {
                                @Override
                                public void perform(Void object)
                                {
                                    // Shows the progress indicator, which showAdapter hides again.
                                    loadingProgressVisibility(getView(), true);
                                }
                            });
        }
    }

    void showAdapter(F.ActionResult<List<de.brilevia.object.GenericArticle>> result)
    {
        // Reports the result's exception through the app context, then stores the data whatever
        // came back.
        getAppContext().onException(result.Exception, getActivity());

        this.dataFormatter.setData(result.Data);

        showAdapter();

        // Inside a parent fragment the first grid entry is opened at once as a header pick;
        // posting to the grid defers this until the grid has taken the new items.
        if (getParentFragment() != null)
        {
            if (this.adapterGrid.getCount() > 0)
            {
                gridView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        de.brilevia.object.GenericArticle item = adapterGrid.getItem(0);
                        if (item != null)
                        {
                            startArticleList(item, 0, true);
                        }
                    }
                });
            }
        }
        else
        {
            // Standalone with exactly one entry, that entry is clicked from code, so the user
            // never sees a one-entry grid.
            if (this.adapterGrid.getCount() == 1)
            {
                // the item's place in the grid, behind its header row
                int first = this.adapterGrid.getOriginalPosition(gridView, 0);
                // performItemClick reaches the item listener set in onCreateView, which records
                // the position and calls startArticleList.
                this.gridView
                .performItemClick(gridView, first,
                                gridView.getItemIdAtPosition(first));
            }
        }
    }

    @Override
    protected void showAdapter()
    {
        // Also reached from option callbacks and load results that can arrive after the view is
        // gone.
        if (getActivity() == null || getView() == null || this.gridView == null)
        {
            return;
        }

        loadingProgressVisibility(getView(), false);

        Utils.setEmptyView(getView(), this.gridView);

        List<de.brilevia.object.GenericArticle> items = this.dataFormatter
                        .getData();
        if (items != null)
        {
            // The grouping goes in before the items, so the items are handed over under the
            // current grouping.
            this.adapterGrid.setGrouping(this.dataFormatter.getGrouping());
            this.adapterGrid.setItems(items, true);

            recreateMenu();
        }

        // Runs even without data, so the options bar always reflects the formatter's list types
        // and grouping.
        this.optionsController.refresh(this.dataFormatter.getListTypes(),
                        this.dataFormatter.getListType(),
                        this.dataFormatter.showGroupings(),
                        this.dataFormatter.getGrouping());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Cancels a running load so that its result is not applied after the fragment has stopped.
        if (dataLoader != null)
        {
            dataLoader.cancel();
        }
    }

    @Override
    public void onHeaderClick(AdapterView<?> parent, View view, long id)
    {
        if (view == null)
        {
            return;
        }

        // tag key under which the adapter stores the header's article
        final de.brilevia.object.GenericArticle article = (de.brilevia.object.GenericArticle) view
                        .getTag(GenericArticleAdapter.GENERICARTICLE_ID_KEY);
        final Integer position = (Integer) view
                        .getTag(R.id.position);

        // Only header views carrying both the article tag and the position tag can be opened; any
        // other view is ignored.
        if (article == null || position == null)
        {
            return;
        }

        // Passes the last item position, which is -1 if no item has been clicked, before the
        // header's list opens.
        setSelection(this.gridView, this.selectedItemPosition, false);
        startArticleList(article, position, true);
    }

    private void startArticleList(final de.brilevia.object.GenericArticle article,
                                  int position,
                                  boolean fromHeader)
    {
        // Groupings other than ProductGroup and Manufacturer leave both lists empty and the title
        // null and fire no event, yet the search fragment still starts.
        final ArticleListGrouping grouping = this.dataFormatter.getGrouping();

        // The adapter returns the entries that make up this pick from the position and whether a
        // header was clicked.
        final List<de.brilevia.object.GenericArticle> articles = this.adapterGrid
                        .getSelected(article, position, fromHeader);
        final List<String> genArtNrs = new ArrayList<>();
        final List<String> einspNrs = new ArrayList<>();

        String title = null;

        // Product group: one generic article number plus the supplier number of each picked entry.
        // If getSelected returns entries with EINSPNR 11, 12 and 13, einspNrs becomes
        // ["11","12","13"] while genArtNrs holds only the clicked article's number.
        if (grouping == ArticleListGrouping.ProductGroup)
        {
            title = article.GENBEZ;
            genArtNrs.add(F.toString((article.GENARTNR)));

            for (de.brilevia.object.GenericArticle x : articles)
            {
                einspNrs.add(F.toString(x.EINSPNR));
            }
        }
        else if (grouping == ArticleListGrouping.Manufacturer)
        {
            // Manufacturer: the title is the brand for a header and the generic name for an item,
            // with one supplier number plus the generic article number of each picked entry.
            title = fromHeader ? article.MARKE : article.GENBEZ;
            einspNrs.add(F.toString(article.EINSPNR));

            for (de.brilevia.object.GenericArticle x : articles)
            {
                genArtNrs.add(F.toString(x.GENARTNR));
            }
        }

        // The id list given to getIds holds all picked entries for a header and the single clicked
        // number for an item. For example, ProductGroup with an item of GENARTNR 42 yields ids
        // [42] and fires supplierSelected.
        if (grouping == ArticleListGrouping.ProductGroup)
        {
            if (fromHeader)
            {
                // Artikellistengeladen: Manufacturer
                TMA_State tma_list = this.tmaState.addGenericArticle(article,
                                getIds(genArtNrs, einspNrs,
                                                ArticleListGrouping.Manufacturer));
                getAppContext().getEvents().genericArticleSelected(tma_list);
            }
            else
            {
                // Artikellistengeladen: ProductGroup
                TMA_State tma_list = this.tmaState.addGenericArticle(article,
                                getIds(genArtNrs, einspNrs,
                                                ArticleListGrouping.ProductGroup));
                getAppContext().getEvents().supplierSelected(tma_list);
            }
        }
        else if (grouping == ArticleListGrouping.Manufacturer)
        {
            if (fromHeader)
            {
                // Artikellistengeladen: ProductGroup
                TMA_State tma_list = this.tmaState.addGenericArticle(article,
                                getIds(genArtNrs, einspNrs,
                                                ArticleListGrouping.ProductGroup));
                getAppContext().getEvents().supplierSelected(tma_list);
            }
            else
            {
                // Artikellistengeladen: Manufacturer
                TMA_State tma_list = this.tmaState.addGenericArticle(article,
                                getIds(genArtNrs, einspNrs,
                                                ArticleListGrouping.Manufacturer));
                getAppContext().getEvents().genericArticleSelected(tma_list);
            }
        }

        // Both number lists and this.tmaState go into the search fragment's bundle.
        this.startNewFragment(this.getContext(),
                        UniversalSearchController
                        .createFragmentWrapperBundle(this.getAppContext(), title,
                                        genArtNrs, einspNrs, this.tmaState));
    }

    /**
     * Converts the list that the grouping names to Longs; for ProductGroup, ["7","9"] yields [7,
     * 9], and any other grouping gives an empty list.
     */
    List<Long> getIds(final List<String> genArtIdx,
                      final List<String> einspNrs,
                      final ArticleListGrouping group)
    {

        final List<Long> result = new ArrayList<Long>();
        if (group == ArticleListGrouping.ProductGroup)
        {
            for (String item : genArtIdx)
            {
                result.add(F.toLong(item));
            }
        }
        else if (group == ArticleListGrouping.Manufacturer)
        {
            for (String item : einspNrs)
            {
                result.add(F.toLong(item));
            }
        }

        return result;
    }

    List<Long> getSubIds(final de.brilevia.object.GenericArticle model,
                         final List<de.brilevia.object.GenericArticle> list,
                         final ArticleListGrouping group,
                         final boolean selectAll)
    {

        List<Long> ids = null;

        // With selectAll, two extractors go to Utils.groupTranslateListNotNull and the resulting
        // map is read with the model's own key; otherwise the result is just that key.
        if (selectAll)
        {
            Long key = null;
            Map<Long, List<Long>> listGroup = null;
            if (group == ArticleListGrouping.ProductGroup)
            {
                key = model.GENARTNR;
                listGroup = Utils.groupTranslateListNotNull(list,
                                new Utils.Function<de.brilevia.object.GenericArticle, Long>()
                                {
                                    @Override
                                    public Long perform(de.brilevia.object.GenericArticle m)
                                    {
                                        return m.GENARTNR;
                                    }
                                },
                                new Utils.Function<de.brilevia.object.GenericArticle, Long>()
                                {
                                    @Override
                                    public Long perform(de.brilevia.object.GenericArticle m)
                                    {
                                        return m.EINSPNR;
                                    }
                                });
            }
            else if (group == ArticleListGrouping.Manufacturer)
            {
                key = model.EINSPNR;
                listGroup = Utils.groupTranslateListNotNull(list,
                                new Utils.Function<de.brilevia.object.GenericArticle, Long>()
                                {
                                    @Override
                                    public Long perform(de.brilevia.object.GenericArticle m)
                                    {
                                        return m.EINSPNR;
                                    }
                                },
                                new Utils.Function<de.brilevia.object.GenericArticle, Long>()
                                {
                                    @Override
                                    public Long perform(de.brilevia.object.GenericArticle m)
                                    {
                                        return m.GENARTNR;
                                    }
                                });
            }

            // listGroup stays null for any other grouping, and Map.get also yields null for an
            // absent key, so ids can be null here.
            if (listGroup != null)
            {
                ids = listGroup.get(key);
            }
        }
        else
        {
            Long subKey = null;

            if (group == ArticleListGrouping.ProductGroup)
            {
                subKey = model.GENARTNR;
            }
            else if (group == ArticleListGrouping.Manufacturer)
            {
                subKey = model.EINSPNR;
            }

            // subKey is null for any other grouping or when the model's number is null, and ids
            // then stays null.
            if (subKey != null)
            {
                // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from
                // it.
                ids = Arrays.asList(new Long[]
                {
                    subKey
                });
            }
        }
        return ids;
    }

}
