/*
 * Shows the universal-search filters as an accordion with three segments (product group,
 * manufacturer, criteria) and reports every filter change through a single callback. init builds
 * the accordion, its toggle policy, its state listener and its adapter, but the adapter is
 * attached only on the first setData call. Attaching it makes the accordion build header and
 * content views: headers are stored in headerViews, and each content view gets a freshly created
 * filter. setData then pushes the lists into the filters that exist, and the last saved section is
 * reopened by clicking its header after layout.
 */
package de.brilevia.ui.fragment.universalsearch;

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
import de.brilevia.core.F.Action;
import de.brilevia.core.F.RunnableParam;
import de.brilevia.object.EnumHelper.CodeEnum;
import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.repository.data.articleList.ArticleListCriterionFilterItem;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.articleList.ArticleListFilter;
import de.brilevia.ui.view.articleList.ArticleListGroupFilter;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;
import de.brilevia.util.Utils.ViewHolder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class UniversalSearchFilters extends Controller {
	/**
	 * Each constant's code is used directly as an accordion segment index, and getSection maps an
	 * index back through values(), so codes must stay equal to declaration order (0, 1, 2).
	 */
	public enum FilterSection implements CodeEnum {
		ProductGroup(0), Manufacturer(1), Criteria(2);

		int code;

		FilterSection(int code) {
			this.code = code;
		}

		@Override
		public int getCode() {
			return code;
		}
	}

	/**
	 * Created only when the accordion asks for that segment's content, so these filter fields stay
	 * null until setData has attached the adapter.
	 */
	ArticleListFilter<SelectedCriterion> productGroupFilter;
	ArticleListFilter<SelectedCriterion> manufacturerFilter;
	ArticleListGroupFilter<ArticleListCriterionFilterItem> criteriaFilter;
	
	RoboAccordionAdapter accordionAdapter;
	RoboAccordionView accordionView;

	/**
	 * External listener, optional; every filter change and every effective clear is routed to it
	 * through onFiltersChanged(Void).
	 */
	Action<Void> onFiltersChanged;

	/**
	 * Filled by getHeaderView and read by the state listener, setHeaderVisibility and the
	 * clear-button logic; holds at most one header per section.
	 */
	Map<FilterSection, View> headerViews;

	public UniversalSearchFilters(AppContext appContext, ViewGroup container) {
		super(appContext, container);

		init();
	}

	public void setOnFiltersChanged(Action<Void> onFiltersChanged) {
		this.onFiltersChanged = onFiltersChanged;
	}

	/**
	 * Null-safe forwarder used by all three filters and all three clear buttons.
	 */
	void onFiltersChanged(Void param) {
		if (onFiltersChanged != null) {
			onFiltersChanged.perform(param);
		}
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.universal_search_filter, container, true);
		accordionView = (RoboAccordionView) container.findViewById(R.id.accordion);
		accordionView.setAnimDuration(300);

		// The first segment expanded is ProductGroup (index 0); the next one advances and wraps at
		// the last index.
		accordionView.setTogglePolicy(new RoboAccordionTogglePolicy() {
			@Override
			public int getFirstSegmentToExpandIndex() {
				return FilterSection.ProductGroup.getCode();
			}

			@Override
			public int getNextSegmentToExpandIndex(int currentSegmentIndex) {
				// With three segments: 0 gives 1, 1 gives 2, and 2 gives 0.
				if (currentSegmentIndex == accordionAdapter.getSegmentCount() - 1)
					return 0;

				return currentSegmentIndex + 1;
			}

		});
		accordionView.setListener(new RoboAccordionStateListener() {
			@Override
			public void onAccordionStateChanged(int oldSegmentIndex, int newSegmentIndex) {
				// getSection returns null for an index of -1 or any out-of-range index, so the
				// header lookups below find nothing and are skipped.
				FilterSection oldSection = getSection(oldSegmentIndex);

				if (newSegmentIndex != -1)
					appContext.getConfig().getAppConfig().setUniversalArticleListFilterSection(oldSection, getContext());

				View oldHeaderView = headerViews.get(oldSection);

				if (oldHeaderView != null) {
					oldHeaderView.setTag(R.id.expanded, true);
					ViewHolder.get(oldHeaderView, R.id.hint).setRotation(90);
				}

				FilterSection newSection = getSection(newSegmentIndex);
				View newHeaderView = headerViews.get(newSection);

				if (newHeaderView != null) {
					newHeaderView.setTag(R.id.expanded, false);
					ViewHolder.get(newHeaderView, R.id.hint).setRotation(-90);
				}

				// Must run after the expanded tags are rewritten, because the clear-button
				// visibility is read from those tags.
				resolveOptionsVisibility();
			}

			@Override
			public void onAccordionStateWillChange(int oldSegmentIndex, int newSegmentIndex) {
				// Hides the soft keyboard before the segments switch, so a keyword field being
				// typed into does not keep it open.
				Utils.hideSoftKeyboard(UniversalSearchFilters.this.getContext());
			}
		});
		accordionAdapter = new RoboAccordionAdapter() {
			@Override
			public int getSegmentCount() {
				return FilterSection.values().length;
			}

			@Override
			public View getHeaderView(int segmentIndex) {
				// Inflated without attaching; the accordion places the returned view itself.
				View headerView = LayoutInflater.from(UniversalSearchFilters.this.getContext()).inflate(R.layout.article_list_filter_header, accordionView, false);
				FilterSection section = getSection(segmentIndex);
				String epname = null;

				switch (section) {
				case ProductGroup:
					epname = getString(R.string.textProductGroup);

					ImageView clearFilter = ViewHolder.get(headerView, R.id.clearFilters);
					clearFilter.setOnClickListener(clearProductGroupFilters);
					break;
				case Manufacturer:
					epname = getString(R.string.textManufacturer);

					ImageView clearFilter2 = ViewHolder.get(headerView, R.id.clearFilters);
					clearFilter2.setOnClickListener(clearManufacturerFilters);
					break;
				case Criteria:
					epname = getString(R.string.textCriteria);

					ImageView clearFilter3 = ViewHolder.get(headerView, R.id.clearFilters);
					clearFilter3.setOnClickListener(clearCriteriaFilters);
					break;
				}

				if (epname != null) {
					TextView title = (TextView) headerView.findViewById(R.id.text);
					title.setText(epname);
				}

				// Segment 0 starts with the 90-degree hint, matching the toggle policy that
				// expands it first; the others start at -90.
				if (segmentIndex == 0)
					ViewHolder.get(headerView, R.id.hint).setRotation(90);
				else
					ViewHolder.get(headerView, R.id.hint).setRotation(-90);

				// Replaces any earlier header for the same section, so lookups always reach the
				// newest view.
				headerViews.put(section, headerView);

				return headerView;
			}

			@Override
			public View getContentView(int segmentIndex) {
				View contentView = LayoutInflater.from(UniversalSearchFilters.this.getContext()).inflate(R.layout.controller_view, accordionView, false);

				// Raw indices here follow the FilterSection codes: 0 product group, 1
				// manufacturer, 2 criteria.
				switch (segmentIndex) {
				case 0:
					// Releases the filter built for an earlier content view of this segment before
					// a new one takes its place.
					destroy(productGroupFilter);

					productGroupFilter = new ArticleListFilter<SelectedCriterion>(appContext, (ViewGroup) contentView, true, new Action<Void>() {
						@Override
						public void perform(Void param) {
							onFiltersChanged(param);
						}
					});

					break;
				case 1:
					destroy(manufacturerFilter);

					manufacturerFilter = new ArticleListFilter<SelectedCriterion>(appContext, (ViewGroup) contentView, true, new Action<Void>() {
						@Override
						public void perform(Void param) {
							onFiltersChanged(param);
						}
					});
					break;
				case 2:
					destroy(criteriaFilter);

					criteriaFilter = new ArticleListGroupFilter<ArticleListCriterionFilterItem>(appContext, (ViewGroup) contentView, new Action<Void>() {
						@Override
						public void perform(Void param) {
							onFiltersChanged(param);
						}
					});
					break;
				}

				return contentView;
			}
		};
		// Sized for the three sections. Headers are added only after setData attaches the adapter,
		// so this call below finds an empty map and changes nothing.
		headerViews = new LinkedHashMap<FilterSection, View>(accordionAdapter.getSegmentCount());

		resolveOptionsVisibility();

	}

	/**
	 * Clears all three filters by passing null lists through setData.
	 */
	public void setDataEmpty() {
		setData(null, null, null);
	}

	public void setData(List<SelectedCriterion> productGroups, List<SelectedCriterion> manufacturers, List<ArticleListCriterionFilterItem> criteria) {
		// Only the first call attaches the adapter and restores the saved section; later calls
		// just refresh the data.
		if (accordionView.getAccordionAdapter() == null) {
			accordionView.setAccordionAdapter(accordionAdapter);

			FilterSection expandedSection = appContext.getConfig().getAppConfig().getUniversalArtilceListFilterSection();

			// ProductGroup is already expanded first by the toggle policy, so only another saved
			// section needs restoring.
			if (expandedSection != null && expandedSection != FilterSection.ProductGroup)
				accordionView.post(new RunnableParam<FilterSection>(expandedSection) {
					@Override
					protected void run(FilterSection section) {
						View v = headerViews.get(section);

						if (v != null)
							v.performClick();
					}
				});
		}

		// A filter whose segment content has not been built yet is skipped, and its data is not
		// kept for later.
		if (productGroupFilter != null)
			productGroupFilter.setData(productGroups);

		if (manufacturerFilter != null)
			manufacturerFilter.setData(manufacturers);

		if (criteriaFilter != null)
			criteriaFilter.setData(criteria);

		// The criteria header is shown only when at least one criterion is supplied.
		setHeaderVisibility(FilterSection.Criteria, F.count(criteria) > 0);
		resolveOptionsVisibility();
	}

	void setHeaderVisibility(FilterSection section, boolean hasItems) {
		View header = headerViews.get(section);

		if (header != null)
			header.setVisibility(hasItems ? View.VISIBLE : View.GONE);
	}

	// ////////////////////////////////////////////////////////////////////////////
	// clear option buttons

	View.OnClickListener clearProductGroupFilters = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The change callback fires only when deselectAll returns true.
			if (productGroupFilter != null)
				if (productGroupFilter.deselectAll())
					onFiltersChanged(null);
		}
	};

	View.OnClickListener clearManufacturerFilters = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (UniversalSearchFilters.this.manufacturerFilter != null)
				if (manufacturerFilter.deselectAll())
					onFiltersChanged(null);
		}
	};

	View.OnClickListener clearCriteriaFilters = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (UniversalSearchFilters.this.criteriaFilter != null)
				if (criteriaFilter.deselectAll())
					onFiltersChanged(null);
		}
	};

	void resolveOptionsVisibility() {
		resolveOptionsVisibility(FilterSection.ProductGroup);
		resolveOptionsVisibility(FilterSection.Manufacturer);
		resolveOptionsVisibility(FilterSection.Criteria);
	}

	void resolveOptionsVisibility(FilterSection section) {
		View header = headerViews.get(section);

		if (header != null) {
			// A header that has never been tagged counts as collapsed.
			boolean isExpanded = F.defaultIfNull((Boolean) header.getTag(R.id.expanded), false);

			resolveOptionsVisibility(section, isExpanded, header);
		}
	}

	void resolveOptionsVisibility(FilterSection section, boolean isExpanded, View header) {
		// an expanded section shows its clear button only when something is selected
		if (isExpanded) {
			if (section == FilterSection.Criteria) {
				if (criteriaFilter != null)
					isExpanded = F.count(criteriaFilter.getSelectedGroups()) > 0;
			} else {
				ArticleListFilter f = getFilterBySection(section);
				if (f != null)
					isExpanded = F.count(f.getSelectedItems()) > 0;
			}
		}

		// Example: expanded manufacturer with two selected items gives VISIBLE; with none
		// selected, GONE.
		ViewHolder.get(header, R.id.clearFilters).setVisibility(isExpanded ? View.VISIBLE : View.GONE);
	}

	/**
	 * Criteria uses a different filter type and yields null here; resolveOptionsVisibility handles
	 * it separately.
	 */
	ArticleListFilter getFilterBySection(FilterSection section) {
		ArticleListFilter f = null;

		switch (section) {
		case ProductGroup:
			f = productGroupFilter;
			break;
		case Manufacturer:
			f = manufacturerFilter;
			break;
		}
		return f;
	}

	/**
	 * All three selection getters return null until the matching segment's filter exists.
	 */
	public List<SelectedCriterion> getSelectedEispeiser() {
		return manufacturerFilter != null ? manufacturerFilter.getSelectedItems() : null;
	}

	public List<SelectedCriterion> getSelectedGenArts() {
		return productGroupFilter != null ? productGroupFilter.getSelectedItems() : null;
	}

	public List<ArticleListCriterionFilterItem> getSelectedCriteria() {
		return criteriaFilter != null ? criteriaFilter.getSelectedGroups() : null;
	}

	@Override
	public void refresh() {

	}

	@Override
	protected void onDestroy() {
		// Releases whichever filters were created; any that were never built are passed as null.
		destroy(productGroupFilter);
		destroy(manufacturerFilter);
		destroy(criteriaFilter);
	}

	/**
	 * These keyword getters expose each filter's current search text, or null while that filter
	 * has not been created.
	 */
	String getGenArtKeyWord() {
		return productGroupFilter == null ? null : productGroupFilter.searchKeyword;
	}

	String getSupplierKeyWord() {
		return manufacturerFilter == null ? null : manufacturerFilter.searchKeyword;
	}

	String getCriteriaKeyWord() {
		return criteriaFilter == null ? null : criteriaFilter.searchKeyWord;
	}

	/**
	 * Bounds-checked lookup, for example 2 gives Criteria, while -1 or 3 gives null.
	 */
	FilterSection getSection(int segmentIndex) {
		FilterSection[] sections = FilterSection.values();

		return segmentIndex >= 0 && segmentIndex < sections.length ? sections[segmentIndex] : null;
	}
}
