/*
 * Builds a collapsible filter panel with three sections (search domain, product group,
 * manufacturer) and reports every filter change through one optional callback. The adapter creates
 * header and content views on demand, records each header in headerViews and recreates the
 * matching ArticleListFilter for each content view. setData attaches the adapter on its first call
 * and fills the filters, so headers and filters exist only after it. Header visibility drives the
 * toggle policy, which skips hidden sections. Each header's expanded tag, together with the
 * current selection, decides whether its clear button shows.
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
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;
import de.brilevia.repository.data.articleList.SearchAreaFilterItem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ResourceType")
public class ArticleDirectSearchFilters extends Controller
{
	/**
	 * Accordion segment index, declaration order and code all match: SearchDomain is 0,
	 * ProductGroup 1, Manufacturer 2. getSection relies on this order.
	 */
	public static enum FilterSection implements EnumHelper.CodeEnum
	{
		SearchDomain(0), ProductGroup(1), Manufacturer(2);

		int code;

		private FilterSection(int code)
		{
			this.code = code;
		}

		@Override
		public int getCode()
		{
			return code;
		}
	}

	RoboAccordionView accordionView;
	RoboAccordionAdapter accordionAdapter;

	/**
	 * Filled only as the adapter builds headers, so lookups before setData attaches the adapter
	 * find nothing.
	 */
	Map<FilterSection, View> headerViews;

	/**
	 * Optional listener, set through setOnFiltersChanged. The package-private onFiltersChanged
	 * skips the call while it is null.
	 */
	F.Action<Void> onFiltersChanged;

	/**
	 * The four filters are recreated whenever the adapter builds the matching content view. Each
	 * stays null until then, and aliefFilter also stays null if the assortment right is missing.
	 */
	ArticleListFilter<GenArtFilterItem> productGroupFilter;
	ArticleListFilter<EinspeiserFilterItem> manufacturerFilter;
	ArticleListFilter<SearchAreaFilterItem> searchAreaFilter;
	ArticleListFilter<AliefFilterItem> aliefFilter;

	public void setOnFiltersChanged(F.Action<Void> onFiltersChanged)
	{
		this.onFiltersChanged = onFiltersChanged;
	}

	void onFiltersChanged(Void args)
	{
		if (this.onFiltersChanged != null)
			this.onFiltersChanged.perform(args);
	}

	public ArticleDirectSearchFilters(AppContext context, ViewGroup container)
	{
		super(context, container);
		init();
	}

	void init()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.article_list_filters, container, true);

		this.accordionView = (RoboAccordionView) this.container.findViewById(R.id.accordion);

		// Expand and collapse animation length in milliseconds.
		this.accordionView.setAnimDuration(200);
		this.accordionView.setTogglePolicy(new RoboAccordionTogglePolicy()
		{

			@Override
			public int getFirstSegmentToExpandIndex()
			{
				return ArticleDirectSearchFilters.this.getFirstSegmentToExpandIndex();
			}

			@Override
			public int getNextSegmentToExpandIndex(int current)
			{
				// Walks forward from current, skipping sections whose header is not visible, and
				// wraps to the first enabled section past the end. Example: with three segments
				// and ProductGroup hidden, current 0 yields 2, and current 2 wraps to
				// getFirstSegmentToExpandIndex.
				int segmentCount = ArticleDirectSearchFilters.this.accordionAdapter.getSegmentCount();
				int i;
				do
				{
					i = current + 1;
					if(i >= segmentCount)
						return getFirstSegmentToExpandIndex();

					if(isHeaderEnabled(getSection(i)))
						return i;

					current = i;
				}
				while(true);
			}
		});

		this.accordionView.setListener(new RoboAccordionStateListener()
		{
			@Override
			public void onAccordionStateWillChange(int oldIndex, int currentIndex)
			{
				// Closes the soft keyboard before the segment switch, so it does not stay open
				// over a collapsing section.
				Utils.hideSoftKeyboard(getContext());
			}

			@Override
			public void onAccordionStateChanged(int oldIndex, int currentIndex)
			{
				// getSection yields null for index -1, so the map lookups below then find no
				// header and are skipped.
				FilterSection oldSection = getSection(oldIndex);

				// The section is saved only when some segment is open after the change.
				if(currentIndex != -1)
					appContext.getConfig().getAppConfig().setSearchArticleListFilterSection(oldSection, getContext());

				// The expanded tags written here are what resolveOptionsVisibility reads when it
				// decides on each clear button.
				View header = headerViews.get(oldSection);
				if(header != null)
				{
					header.setTag(R.id.expanded, true);

					((ImageView) Utils.ViewHolder.get(header, R.id.hint)).setRotation(90);
				}

				View header2 = headerViews.get(getSection(currentIndex));
				if(header2 != null)
				{
					header2.setTag(R.id.expanded, false);

					((ImageView) Utils.ViewHolder.get(header2, R.id.hint)).setRotation(-90);
				}

				resolveOptionsVisibility();
			}
		});

		this.accordionAdapter = new RoboAccordionAdapter()
		{
			@Override
			public int getSegmentCount()
			{
				return FilterSection.values().length;
			}

			@Override
			public View getHeaderView(int index)
			{
				FilterSection section = ArticleDirectSearchFilters.this.getSection(index);

				// Stays null for a section outside the switch, which leaves the label empty.
				String headerText = null;

				View container = LayoutInflater.from(ArticleDirectSearchFilters.this.getContext()).inflate(R.layout.article_list_filter_header,
						ArticleDirectSearchFilters.this.accordionView, false);

				switch (section)
				{
				case SearchDomain:
				{
					headerText = getString(R.string.textSearchDomain);

					// The search domain has no selection to clear, so its clear button is removed
					// for good.
					Utils.ViewHolder.get(container, R.id.clearFilters).setVisibility(View.GONE);
					break;
				}
				case ProductGroup:
				{
					headerText = getString(R.string.textProductGroup);

					ImageView clearFilters = (ImageView) Utils.ViewHolder.get(container, R.id.clearFilters);
					clearFilters.setOnClickListener(clearProductGroupFilters);
					break;
				}
				case Manufacturer:
				{
					headerText = getString(R.string.textManufacturer);

					ImageView clearFilters = (ImageView) Utils.ViewHolder.get(container, R.id.clearFilters);
					clearFilters.setOnClickListener(clearManufacturerFilters);
					break;
				}
				default:
					break;
				}

				TextView headerLabel = (TextView) container.findViewById(R.id.text);
				headerLabel.setText(headerText);

				// Only the first segment's arrow starts at 90 degrees; every other header starts
				// at -90.
				if(index == 0)
					((ImageView) Utils.ViewHolder.get(container, R.id.hint)).setRotation(90);
				else
					((ImageView) Utils.ViewHolder.get(container, R.id.hint)).setRotation(-90);

				// A rebuilt header replaces the earlier view stored for its section.
				headerViews.put(section, container);
				return container;
			}

			@Override
			public View getContentView(int index)
			{
				// Each section's filters live in a fresh inflated container, and the previous
				// filter is destroyed before a new one is bound to it.
				ViewGroup container = (ViewGroup) LayoutInflater.from(ArticleDirectSearchFilters.this.getContext()).inflate(R.layout.controller_view,
						ArticleDirectSearchFilters.this.accordionView, false);

				switch (index)
				{
				case 0:
				{
					LayoutInflater.from(ArticleDirectSearchFilters.this.getContext()).inflate(R.layout.search_options_container, container, true);

					// The old assortment filter is destroyed even when the right is now missing,
					// and in that case no replacement is created.
					Controller.destroy(aliefFilter);
					if(appContext.getRights().showAssortmentFilter())
					{
						aliefFilter = new ArticleListFilter<AliefFilterItem>(appContext, (ViewGroup) container.findViewById(R.id.content1), false,
								new F.Action<Void>()
								{
									@Override
									public void perform(Void args)
									{
										// A missing assortment value counts as false, so product
										// groups and manufacturers drop non-top selections unless
										// assortment is explicitly true.
										boolean isAssortment = F.defaultIfNull(getAliefFilter(), false);
										if(!isAssortment)
										{
											if(productGroupFilter != null)
												productGroupFilter.deselectNonTop();

											if(manufacturerFilter != null)
												manufacturerFilter.deselectNonTop();
										}

										onFiltersChanged(args);
									}
								});
					}

					Controller.destroy(searchAreaFilter);
					searchAreaFilter = new ArticleListFilter<SearchAreaFilterItem>(appContext, (ViewGroup) container.findViewById(R.id.content2), false,
							new F.Action<Void>()
							{
								@Override
								public void perform(Void args)
								{
									// Any search-area change clears all product group and
									// manufacturer selections before listeners are notified.
									if(productGroupFilter != null)
										productGroupFilter.deselectAll();

									if(manufacturerFilter != null)
										manufacturerFilter.deselectAll();

									onFiltersChanged(args);
								}
							});
					break;
				}
				case 1:
				{
					Controller.destroy(productGroupFilter);
					productGroupFilter = new ArticleListFilter<GenArtFilterItem>(appContext, container, true, new F.Action<Void>()
					{
						@Override
						public void perform(Void args)
						{
							onFiltersChanged(args);
						}
					});
					break;
				}
				case 2:
				{
					Controller.destroy(manufacturerFilter);
					manufacturerFilter = new ArticleListFilter<EinspeiserFilterItem>(appContext, container, true, new F.Action<Void>()
					{
						@Override
						public void perform(Void args)
						{
							onFiltersChanged(args);
						}
					});
					break;
				}
				default:
					break;
				}

				return container;
			}
		};

		// Sized from the adapter's segment count, so the map is created after the adapter. Adapter
		// callbacks only run once setData attaches it, when this map already exists.
		this.headerViews = new LinkedHashMap<FilterSection, View>(this.accordionAdapter.getSegmentCount());

		initEventListeners();
	}

	/**
	 * Falls back to 0 when no header is visible or none has been built yet.
	 */
	int getFirstSegmentToExpandIndex()
	{
		for (int i = 0; i < this.accordionAdapter.getSegmentCount(); i++)
		{
			if(isHeaderEnabled(getSection(i)))
				return i;
		}

		return 0;
	}

	boolean isHeaderEnabled(FilterSection section)
	{
		// A section whose header has not been built counts as disabled.
		View header = this.headerViews.get(section);
		if(header != null)
			return header.getVisibility() == View.VISIBLE;

		return false;
	}

	void resolveOptionsVisibility()
	{
		// Only these two sections have a clear button to update.
		resolveOptionsVisibility(FilterSection.ProductGroup);
		resolveOptionsVisibility(FilterSection.Manufacturer);
	}

	void resolveOptionsVisibility(FilterSection section)
	{
		View headerView = headerViews.get(section);

		if(headerView != null)
		{
			// A header that was never tagged counts as collapsed.
			boolean expanded = F.defaultIfNull((Boolean) headerView.getTag(R.id.expanded), false);

			resolveOptionsVisibility(section, expanded, headerView);
		}
	}

	void resolveOptionsVisibility(FilterSection section, boolean expanded, View headerView)
	{
		// The clear button shows when the header is tagged expanded and the section's filter has
		// at least one selection. With no filter, the tag alone decides.
		if(expanded && section != FilterSection.SearchDomain)
		{
			ArticleListFilter<?> filter = getFilterBySection(section);

			if(filter != null)
			{
				expanded = F.count(filter.getSelectedItems()) > 0;
			}
		}

		Utils.ViewHolder.get(headerView, R.id.clearFilters).setVisibility(expanded ? View.VISIBLE : View.GONE);
	}

	ArticleListFilter<?> getFilterBySection(FilterSection section)
	{
		switch (section)
		{
		case ProductGroup:
			return this.productGroupFilter;
		case Manufacturer:
			return this.manufacturerFilter;
		default:
			return null;
		}
	}

	public void setData(List<GenArtFilterItem> genArtItems, List<EinspeiserFilterItem> supplierItems, List<SearchAreaFilterItem> searchAreaItems, Boolean aliefStatus)
	{
		// The adapter is attached only on the first call, which triggers creation of the headers
		// and filters used below.
		if(this.accordionView.getAccordionAdapter() == null)
		{
			this.accordionView.setAccordionAdapter(this.accordionAdapter);

			FilterSection initialSection = this.appContext.getConfig().getAppConfig().getSearchArtilceListFilterSection();

			// No restore is needed when the saved section is already the one that opens first.
			if(initialSection != null && initialSection != getSection(getFirstSegmentToExpandIndex()))
			{
				// reopen the last used section once the headers exist
				this.accordionView.post(new F.RunnableParam<FilterSection>(initialSection)
				{
					@Override
					protected void run(FilterSection section)
					{
						if(isHeaderEnabled(section))
						{
							View header = headerViews.get(section);

							if(header != null)
								header.performClick();
						}
					}
				});
			}
		}

		if(this.searchAreaFilter != null)
		{
			// A single search area offers no choice, so the filter gets null instead. The null
			// also feeds the header-visibility check below.
			if(F.count(searchAreaItems) == 1)
			{
				searchAreaItems = null;
			}

			this.searchAreaFilter.setData(searchAreaItems);
		}

		if(this.aliefFilter != null)
		{
			// The assortment filter always holds exactly one item, with a null status treated as
			// false.
			List<AliefFilterItem> items = Arrays.asList(new AliefFilterItem(getContext(), F.defaultIfNull(aliefStatus, false)));

			this.aliefFilter.setData(items);
		}

		if(this.productGroupFilter != null)
		{
			this.productGroupFilter.setData(genArtItems);
		}

		if(this.manufacturerFilter != null)
		{
			this.manufacturerFilter.setData(supplierItems);
		}

		boolean searchDomainVisible = F.count(searchAreaItems) > 0 || this.appContext.getRights().showAssortmentFilter();
		setHeaderVisibility(FilterSection.SearchDomain, searchDomainVisible);

		// If the now-hidden search domain was the open segment, the toggle policy moves on to the
		// next enabled one.
		if(!searchDomainVisible && this.accordionView.getCurrentViewIndex() == 0)
		{
			this.accordionView.expandNext();
		}

		// Clear buttons are recomputed after the data load, since the selections may have changed.
		resolveOptionsVisibility();
	}

	void setHeaderVisibility(FilterSection section, boolean visible)
	{
		View header = this.headerViews.get(section);

		// Hidden headers use GONE, which isHeaderEnabled and the toggle policy treat as disabled.
		if(header != null)
			header.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	void initEventListeners()
	{
	}

	View.OnClickListener clearProductGroupFilters = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Listeners are notified only when deselectAll returns true.
			if(productGroupFilter != null)
				if(productGroupFilter.deselectAll())
					onFiltersChanged(null);
		}
	};

	View.OnClickListener clearManufacturerFilters = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(manufacturerFilter != null)
				if(manufacturerFilter.deselectAll())
					onFiltersChanged(null);
		}
	};

	/**
	 * Each selection getter returns null while its filter does not exist.
	 */
	public List<GenArtFilterItem> getSelectedGenArts()
	{
		return this.productGroupFilter != null ? this.productGroupFilter.getSelectedItems() : null;
	}

	public List<EinspeiserFilterItem> getSelectedEispeiser()
	{
		return this.manufacturerFilter != null ? this.manufacturerFilter.getSelectedItems() : null;
	}

	public List<SearchAreaFilterItem> getSelectedSearchAreas()
	{
		return this.searchAreaFilter != null ? this.searchAreaFilter.getSelectedItems() : null;
	}

	/**
	 * Returns the checked state of the single assortment item, or null when there is no filter or
	 * no item.
	 */
	public Boolean getAliefFilter()
	{
		AliefFilterItem selectedItem = getSelectedAliefFilter();

		if(selectedItem != null)
			return selectedItem.isChecked();

		return null;
	}

	public AliefFilterItem getSelectedAliefFilter()
	{
		if(this.aliefFilter != null)
		{
			List<AliefFilterItem> items = aliefFilter.getItems();

			if (!F.isNullOrEmpty(items))
			{
				// setData stores exactly one item, so the first one is the assortment setting.
				return items.get(0);
			}
		}

		return null;
	}

	@Override
	public void refresh()
	{

	}

	@Override
	protected void onDestroy()
	{
		// Each child filter may still be null at this point, and each is passed to destroy anyway.
		destroy(this.searchAreaFilter);
		destroy(this.aliefFilter);
		destroy(this.productGroupFilter);
		destroy(this.manufacturerFilter);
	}

	String getGenArtKeyWord()
	{
		// Exposes the filter's current search keyword, or null before the product group section is
		// built.
		return this.productGroupFilter == null ? null : this.productGroupFilter.searchKeyword;
	}

	String getSupplierKeyWord()
	{
		return this.manufacturerFilter == null ? null : this.manufacturerFilter.searchKeyword;
	}

	FilterSection getSection(int index)
	{
		FilterSection[] sections = FilterSection.values();
		// Any out-of-range index, such as -1 for no open segment, maps to null rather than
		// throwing.
		return index < 0 || index >= sections.length ? null : sections[index];
	}
}
