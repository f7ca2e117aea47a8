/*
 * Builds an accordion of five filter sections inside the given container: assortment, product
 * group, manufacturer, criteria and location. The accordion adapter creates each header and
 * content view on request. Each content view gets a fresh filter controller, and each header is
 * registered in headerViews, which the toggle policy, the state listener and the visibility
 * helpers all read. The adapter is attached only on the first setData call. That call and every
 * later one pushes data into the filters that exist, hides sections without data and moves the
 * expansion away from a hidden section. Filter callbacks, and clear buttons that really deselect
 * something, all funnel into onFiltersChanged.
 */
package de.brilevia.ui.view.articleList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.accordion.RoboAccordionAdapter;
import de.brilevia.accordion.RoboAccordionStateListener;
import de.brilevia.accordion.RoboAccordionTogglePolicy;
import de.brilevia.accordion.RoboAccordionView;
import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.object.EnumHelper;
import de.brilevia.repository.data.articleList.AliefFilterItem;
import de.brilevia.repository.data.articleList.ArticleListGroupFilterItem;
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;
import de.brilevia.repository.data.articleList.LocationFilterItem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Accordion of the article list filter sections.
 */


public class ArticleListFilters extends Controller {

    /**
     * init runs here, so the layout and adapter are ready after construction, but the adapter
     * reaches the accordion only in setData.
     */
    public ArticleListFilters(AppContext appContext, ViewGroup container) {
        super(appContext, container);
        init();
    }


    //region search components


    ArticleListFilter<AliefFilterItem> aliefFilter;
    /**
     * Each filter field stays null until the accordion asks for that section's content view; until
     * then the getters and keyword methods return null.
     */
    ArticleListFilter<GenArtFilterItem> productGroupFilter;
    ArticleListFilter<EinspeiserFilterItem> manufacturerFilter;


    ArticleListFilter<LocationFilterItem> locationFilter;
    ArticleListGroupFilter<ArticleListGroupFilterItem> criteriaFilter;

    /**
     * Section most recently reported expanded by the state listener; null before the first state
     * change, and setData uses it to leave sections that became hidden.
     */
    FilterSection currentSection;

    //endregion

    //region event handlers

    public void setOnFiltersChanged(F.Action<Void> onFiltersChanged) {
        this.onFiltersChanged = onFiltersChanged;
    }

    /**
     * Optional external listener; onFiltersChanged checks it for null, so it may stay unset.
     */
    F.Action<Void> onFiltersChanged;

    void onFiltersChanged(Void param) {
        if (onFiltersChanged != null)
            onFiltersChanged.perform(param);
    }

    /**
     * Clear handlers notify only when deselectAll reports a change, so a clear with nothing
     * selected, or before the filter exists, fires no callback.
     */
    View.OnClickListener clearProductGroupFilters = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (productGroupFilter != null && productGroupFilter.deselectAll())
                onFiltersChanged(null);
        }
    };

    View.OnClickListener clearManufacturerFilters = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (manufacturerFilter != null && manufacturerFilter.deselectAll())
                onFiltersChanged(null);
        }
    };

    View.OnClickListener clearLocationFilters = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (locationFilter != null && locationFilter.deselectAll())
                onFiltersChanged(null);
        }
    };

    View.OnClickListener clearCriteriaFilters = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (criteriaFilter != null && criteriaFilter.deselectAll())
                onFiltersChanged(null);
        }
    };

    void initEventListeners() {

    }

    //endregion

    //region init

    public static enum FilterSection implements EnumHelper.CodeEnum {
        /**
         * Codes equal the ordinals and the accordion segment indexes, because getSection maps an
         * index back through values()[index]; reordering constants or changing codes would shift
         * every section.
         */
        Alief(0), ProductGroup(1), Manufacturer(2), Criteria(3), Location(4);

        int code;

        FilterSection(int code) {
            this.code = code;
        }

        @Override
        public int getCode() {
            return code;
        }
    }

    RoboAccordionView accordionView;
    RoboAccordionAdapter accordionAdapter;


    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_list_filters, container, true);

        accordionView = (RoboAccordionView) container.findViewById(R.id.accordion);
        // Expand/collapse animation length in milliseconds.
        accordionView.setAnimDuration(200);
        accordionView.setTogglePolicy(new RoboAccordionTogglePolicy() {
            @Override
            public int getFirstSegmentToExpandIndex() {
                // The accordion opens on product groups (index 1), not on the assortment section
                // at index 0.
                return FilterSection.ProductGroup.getCode();
            }

            @Override
            public int getNextSegmentToExpandIndex(int currentIndex) {

                // Walks forward to the next section whose header is visible; past the end it falls
                // back to 0 without checking that header. Example: current 2 with Criteria hidden
                // and Location visible returns 4; with both hidden it returns 0.
                int nextIndex = currentIndex;

                while (true) {
                    nextIndex++;
                    if (nextIndex >= accordionAdapter.getSegmentCount()) {
                        nextIndex = 0;
                        break;
                    }

                    if (isHeaderEnabled(getSection(nextIndex)))
                        break;
                }

                return nextIndex;
            }
        });

        accordionView.setListener(new RoboAccordionStateListener() {
            @Override
            public void onAccordionStateWillChange(int currentIndex, int nextIndex) {
                // The keyboard is closed before every transition, since sections contain search
                // fields.
                Utils.hideSoftKeyboard(getContext());
            }

            @Override
            public void onAccordionStateChanged(int expandedIndex, int lastIndex) {
                FilterSection section = getSection(expandedIndex);
                // lastIndex is -1 on the initial expansion; only later changes are saved, and
                // setData restores the saved section on the next start.
                if (lastIndex != -1)
                    appContext.getConfig().getAppConfig().setCatalogArticleListFilterSection(section, getContext());
                currentSection = section;

                // expand
                View nextExpandedHeader = headerViews.get(section);
                if (nextExpandedHeader != null) {
                    // The expanded tag is what resolveOptionsVisibility reads later; the arrow
                    // uses 90 degrees for expanded and -90 for collapsed.
                    nextExpandedHeader.setTag(R.id.expanded, true);

                    ImageView hintImage = Utils.ViewHolder.get(nextExpandedHeader, R.id.hint);
                    hintImage.setRotation(90);
                }

                // collapse
                FilterSection lastCollapsedSection = getSection(lastIndex);
                View lastCollapsedHeader = headerViews.get(lastCollapsedSection);
                if (lastCollapsedHeader != null) {

                    lastCollapsedHeader.setTag(R.id.expanded, false);

                    ImageView hintImage = Utils.ViewHolder.get(lastCollapsedHeader, R.id.hint);
                    hintImage.setRotation(-90);
                }

                // Clear buttons depend on the expanded tags just set, so they are recalculated
                // after both headers are updated.
                resolveOptionsVisibility();
            }
        });


        accordionAdapter = new RoboAccordionAdapter() {
            @Override
            public int getSegmentCount() {
                // One segment per FilterSection constant.
                return FilterSection.values().length;
            }


            /*
            Creates the header of a section: its title, the hint arrow
            and, where the section has one, the 'clear' button.
             */
            @Override
            public View getHeaderView(int sectionIdx) {
                FilterSection section = getSection(sectionIdx);

                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Inflated without attaching; the accordion places the returned view itself.
                View headerView = inflater.inflate(R.layout.article_list_filter_header, accordionView, false);

                String text = null;
                switch (section) {
                    
                    case Alief:
                        text = getString(R.string.textSearchDomain);
                        // The assortment header never shows a clear button; the other four headers
                        // get their section's clear handler.
                        Utils.ViewHolder.get(headerView, R.id.clearFilters).setVisibility(View.GONE);
                        break;
                    case ProductGroup:
                        text = getString(R.string.textProductGroup);
                        ImageView clearImageView = Utils.ViewHolder.get(headerView, R.id.clearFilters);
                        clearImageView.setOnClickListener(clearProductGroupFilters);
                        break;
                    case Manufacturer:
                        text = getString(R.string.textManufacturer);
                        clearImageView = Utils.ViewHolder.get(headerView, R.id.clearFilters);
                        clearImageView.setOnClickListener(clearManufacturerFilters);
                        break;
                    case Location:
                        text = getString(R.string.textLocation);
                        clearImageView = Utils.ViewHolder.get(headerView, R.id.clearFilters);
                        clearImageView.setOnClickListener(clearLocationFilters);
                        break;
                    case Criteria:
                        text = getString(R.string.textCriteria);
                        clearImageView = Utils.ViewHolder.get(headerView, R.id.clearFilters);
                        clearImageView.setOnClickListener(clearCriteriaFilters);
                        break;
                    default:
                        break;
                }

                TextView textView = (TextView) headerView.findViewById(R.id.text);
                textView.setText(text);

                // Only the first segment to expand starts with the expanded arrow; every other
                // header starts collapsed.
                if (sectionIdx == FilterSection.ProductGroup.getCode()) {
                    // expanded
                    ImageView hintImage = Utils.ViewHolder.get(headerView, R.id.hint);
                    hintImage.setRotation(90);
                } else {
                    ImageView hintImage = Utils.ViewHolder.get(headerView, R.id.hint);
                    // collapsed
                    hintImage.setRotation(-90);
                }

                // Headers exist in headerViews only after this runs, so isHeaderEnabled and
                // setHeaderVisibility do nothing for sections not yet built.
                headerViews.put(section, headerView);
                return headerView;
            }

            @Override
            public View getContentView(int sectionIdx) {
                FilterSection section = getSection(sectionIdx);

                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Each section gets its own fresh container, which its filter controller fills.
                View contentView = inflater.inflate(R.layout.controller_view, accordionView, false);

                switch (section) {
                    case Alief:

                        LayoutInflater optionsInflater = LayoutInflater.from(getContext());
                        View filterOptionsContainer = optionsInflater.inflate(R.layout.search_options_container, (ViewGroup) contentView, true);

                        // A previous filter for this section is destroyed before a replacement is
                        // built, in case the content view is requested again.
                        Controller.destroy(aliefFilter);

                        // Without the assortment right no filter is created, and the section holds
                        // only the empty options container.
                        if (appContext.getRights().showAssortmentFilter()) {
                            aliefFilter = new ArticleListFilter<AliefFilterItem>(appContext,
                                    (ViewGroup) filterOptionsContainer.findViewById(R.id.content1),
                                    false,
                                    new F.Action<Void>() {
                                        @Override
                                        public void perform(Void param) {
                                            // When the assortment flag is off or unknown (null
                                            // counts as false), non-top selections in product
                                            // groups and manufacturers are dropped before
                                            // notifying.
                                            boolean isAlief = F.defaultIfNull(getAliefFilter(), false);
                                            if (!isAlief) {

                                                if (productGroupFilter != null)
                                                    productGroupFilter.deselectNonTop();
                                                if (manufacturerFilter != null)
                                                    manufacturerFilter.deselectNonTop();
                                            }

                                            onFiltersChanged(param);
                                        }
                                    });
                        }
                        break;
                    case ProductGroup:
                        Controller.destroy(productGroupFilter);
                        productGroupFilter = new ArticleListFilter<GenArtFilterItem>(appContext,
                                (ViewGroup) contentView,
                                true,
                                new F.Action<Void>() {
                                    @Override
                                    public void perform(Void param) {
                                        onFiltersChanged(param);
                                    }
                                });
                        break;
                    case Manufacturer:
                        Controller.destroy(manufacturerFilter);
                        manufacturerFilter = new ArticleListFilter<EinspeiserFilterItem>(appContext,
                                (ViewGroup) contentView,
                                true,
                                new F.Action<Void>() {
                                    @Override
                                    public void perform(Void param) {
                                        onFiltersChanged(param);
                                    }
                                });
                        break;
                    case Location:
                        Controller.destroy(locationFilter);
                        locationFilter = new ArticleListFilter<LocationFilterItem>(appContext,
                                (ViewGroup) contentView,
                                false,
                                new F.Action<Void>() {
                                    @Override
                                    public void perform(Void param) {
                                        onFiltersChanged(param);
                                    }
                                });

                        // Location allows only one selected entry.
                        locationFilter.setSingleChoice(true);
                        break;

                    case Criteria:
                        Controller.destroy(criteriaFilter);
                        // Criteria uses the two-level group filter instead of a flat list.
                        criteriaFilter = new ArticleListGroupFilter<ArticleListGroupFilterItem>(appContext,
                                (ViewGroup) contentView,
                                new F.Action<Void>() {
                                    @Override
                                    public void perform(Void param) {
                                        onFiltersChanged(param);
                                    }
                                });

                        break;


                    default:
                        break;
                }

                return contentView;
            }
        };


        // Sized for the five sections; filled by getHeaderView.
        headerViews = new LinkedHashMap<FilterSection, View>(accordionAdapter.getSegmentCount());

        initEventListeners();
    }

    Map<FilterSection, View> headerViews;

    /**
     * A header that is GONE or not built yet counts as disabled; the toggle policy and the
     * saved-section restore both rely on this.
     */
    boolean isHeaderEnabled(FilterSection section) {
        View header = headerViews.get(section);
        return header != null && header.getVisibility() == View.VISIBLE;
    }


    //endregion

    //region functions


    void resolveOptionsVisibility() {
        // these are dynamic filters, their visibility depends on data
        resolveOptionsVisibility(FilterSection.ProductGroup);
        // The assortment section is not recalculated because its clear button is hidden once when
        // the header is built.
        resolveOptionsVisibility(FilterSection.Manufacturer);
        resolveOptionsVisibility(FilterSection.Criteria);
        resolveOptionsVisibility(FilterSection.Location);
    }

    void resolveOptionsVisibility(FilterSection section) {

        View headerView = headerViews.get(section);
        if (headerView == null)
            return;

        // A header without the tag, never expanded so far, counts as collapsed.
        boolean expanded = F.defaultIfNull((Boolean) headerView.getTag(R.id.expanded), false);
        resolveOptionsVisibility(section, expanded, headerView);
    }

    /**
     * The clear button shows only for an expanded section with at least one selected item.
     * Example: Manufacturer expanded with 2 selections gives VISIBLE; collapsed gives GONE
     * whatever is selected. An expanded section whose filter is still null keeps it visible.
     */
    void resolveOptionsVisibility(FilterSection section, boolean expanded, View headerView) {

        if (expanded) {

            if (section == FilterSection.Criteria) {
                if (criteriaFilter != null) {
                    int count = F.count(criteriaFilter.getSelectedItems());
                    expanded = count > 0;
                }
            } else {
                ArticleListFilter articleFilter = getFilterBySection(section);
                if (articleFilter != null) {
                    int count = F.count(articleFilter.getSelectedItems());
                    expanded = count > 0;
                }
            }
        }

        View clearFilter = Utils.ViewHolder.get(headerView, R.id.clearFilters);
        clearFilter.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    /**
     * Criteria and Alief map to null here; criteria is a different controller type and is handled
     * separately by the caller.
     */
    ArticleListFilter getFilterBySection(FilterSection section) {
        ArticleListFilter filter;

        switch (section) {
            case ProductGroup:
                filter = productGroupFilter;
                break;
            case Manufacturer:
                filter = manufacturerFilter;
                break;
            case Location:
                filter = locationFilter;
                break;
            default:
                filter = null;
                break;
        }

        return filter;
    }

    //endregion

    //region visibility


    public void setData(List<GenArtFilterItem> genArtFilterItems,
                        List<EinspeiserFilterItem> eispeiserFilterItems,
                        List<LocationFilterItem> locationFilterItems,
                        List<ArticleListGroupFilterItem> criteriaFilterItems,
                        Boolean isAlief) {

        // A missing adapter marks the first call; attaching it lets the accordion build headers
        // and content views.
        if (accordionView.getAccordionAdapter() == null) {
            // not initialized yet
            accordionView.setAccordionAdapter(accordionAdapter);

            // restore the last used filter section
            FilterSection section = appContext.getConfig().getAppConfig().getCatalogArtilceListFilterSection();
            // ProductGroup is skipped because it is already the first section expanded.
            if (section != null && section != FilterSection.ProductGroup) {
                // expand it once the header views exist
                accordionView.post(new F.RunnableParam<FilterSection>(section) {
                    @Override
                    protected void run(FilterSection currentFilterSection) {
                        // The saved section is opened by clicking its header, as the user would,
                        // and only if its header is visible at that time.
                        if (isHeaderEnabled(currentFilterSection)) {
                            View header = headerViews.get(currentFilterSection);
                            if (header != null) {
                                header.performClick();
                            }
                        }
                    }
                });
            }

        }

        if (aliefFilter != null)
            aliefFilter.setData(Arrays.asList(new AliefFilterItem(getContext(), F.defaultIfNull(isAlief, false))));

        if (productGroupFilter != null)
            productGroupFilter.setData(genArtFilterItems);

        if (manufacturerFilter != null)
            manufacturerFilter.setData(eispeiserFilterItems);

        if (locationFilter != null)
            locationFilter.setData(locationFilterItems);

        if (criteriaFilter != null)
            criteriaFilter.setData(criteriaFilterItems);

        // The assortment header follows the user's right; product group and manufacturer headers
        // are never hidden here.
        boolean showAliefHeader = appContext.getRights().showAssortmentFilter();
        setHeaderVisibility(FilterSection.Alief, showAliefHeader);
        // expand next filter
        if (!showAliefHeader && accordionView.getCurrentViewIndex() == 0)  {
            accordionView.expandNext();
        }
        // Criteria and location headers show only when they have at least one item.
        setHeaderVisibility(FilterSection.Criteria, F.count(criteriaFilterItems) > 0);
        setHeaderVisibility(FilterSection.Location, F.count(locationFilterItems) > 0);

        // Recalculated after the header changes so the clear buttons match the new selections.
        resolveOptionsVisibility();


        // prevent a hidden section from staying open

        if (currentSection == FilterSection.Alief && aliefFilter == null) {
            // above filter can be hidden -> expand the product groups
            headerViews.get(FilterSection.ProductGroup).performClick();
        }

        // If the open section just lost its data and was hidden, product groups are opened instead
        // by clicking their header.
        if (currentSection == FilterSection.Location) {
            if (F.count(locationFilterItems) == 0) {
                headerViews.get(FilterSection.ProductGroup).performClick();
            }


        } else if (currentSection == FilterSection.Criteria) {
            if (F.count(criteriaFilterItems) == 0) {
                headerViews.get(FilterSection.ProductGroup).performClick();
            }
        }
    }


    void setHeaderVisibility(FilterSection section, boolean visible) {
        // Does nothing for a header that has not been built yet.
        View view = headerViews.get(section);
        if (view == null)
            return;

        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //endregion

    //region getters

    FilterSection getSection(int index) {
        // Out-of-range indexes such as -1 give null instead of throwing.
        FilterSection[] typedValues = FilterSection.values();
        if (index >= 0 && index < typedValues.length)
            return typedValues[index];
        else
            return null;
    }

    public Boolean getAliefFilter() {
        // Tri-state: null when there is no assortment filter or it has no item, otherwise the
        // item's checked flag.
        AliefFilterItem aliefFilterItem = getSelectedAliefFilter();
        return aliefFilterItem != null ? aliefFilterItem.isChecked() : null;
    }

    /**
     * Only the first item counts; setData always supplies a one-element list.
     */
    public AliefFilterItem getSelectedAliefFilter() {

        if (aliefFilter != null) {
            List<AliefFilterItem> filterItems = aliefFilter.getItems();
            if (!F.isNullOrEmpty(filterItems)) {
                return filterItems.get(0);
            }
        }

        return null;
    }

    /**
     * Selection getters return null when the section's filter was never created, so callers must
     * tell null from an empty selection.
     */
    public List<GenArtFilterItem> getSelectedGenArts() {
        return productGroupFilter != null ? productGroupFilter.getSelectedItems() : null;
    }

    public List<EinspeiserFilterItem> getSelectedEispeiser() {
        return manufacturerFilter != null ? manufacturerFilter.getSelectedItems() : null;
    }

    public List<LocationFilterItem> getSelectedLocations() {
        return locationFilter != null ? locationFilter.getSelectedItems() : null;
    }

    public List<ArticleListGroupFilterItem> getSelectedCriteria() {
        return criteriaFilter != null ? criteriaFilter.getSelectedItems() : null;
    }

    //endregion

    //region Controller
    @Override
    protected void onDestroy() {
        // Child filter controllers are destroyed together with this controller.
        Controller.destroy(aliefFilter);
        Controller.destroy(productGroupFilter);
        Controller.destroy(manufacturerFilter);
        Controller.destroy(locationFilter);
        Controller.destroy(criteriaFilter);
    }

    @Override
    public void refresh() {

    }

    //endregion

    //region Filters keywords

    String getGenArtKeyWord() {
        // Last search query typed in each filter, null before the filter exists; the location and
        // assortment sections have no keyword getter.
        return productGroupFilter == null ? null : productGroupFilter.searchKeyword;
    }

    String getSupplierKeyWord() {
        return manufacturerFilter == null ? null : manufacturerFilter.searchKeyword;
    }

    String getCriteriaKeyWord() {
        return criteriaFilter == null ? null : criteriaFilter.searchKeyWord;
    }

    //endregion

}
