/*
 * Splits a list of generic articles into a primary and a secondary list and returns whichever list
 * the current list type selects. The list type and grouping live in a nested state object that
 * StateDataFormatter restores from a Bundle and saves back to it. The article data itself is not
 * written to the bundle. setData groups the articles, copies the map into formattedData through
 * reformatData, and then lets ensureData move to the other list type when the selected one has no
 * list.
 */
package de.brilevia.data.formatter;

import android.os.Bundle;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.formatter.enums.ListType;
import de.brilevia.data.formatter.generic.StateDataFormatter;
import de.brilevia.enums.ArticleListGrouping;
import de.brilevia.object.GenericArticle;
import de.brilevia.util.Utils;

import java.util.List;
import java.util.Map;

public class GenericArticleListDataFormatter extends StateDataFormatter<GenericArticleListDataFormatter.GenericArticleListDataFormatterState>
{
	public static class GenericArticleListDataFormatterState extends StateDataFormatter.FormatterState
	{
		static final String LIST_TYPE_KEY = "LIST_TYPE";
		static final String GROUPING_KEY = "GROUPING_TYPE";

		/**
		 * Grouped articles by list type. toBundle does not write this map, so after a restore it
		 * stays null until setData is called.
		 */
		Map<ListType, List<GenericArticle>> data;
		ListType listType = ListType.Primary;

		ArticleListGrouping grouping = ArticleListGrouping.ProductGroup;

		@Override
		public void fromBundle(Bundle source)
		{
			// The current field value is passed as the fallback, so a bundle without the key keeps
			// the defaults Primary and ProductGroup.
			listType = (ListType) F.defaultIfNull(source.getSerializable(LIST_TYPE_KEY), listType);
			grouping = (ArticleListGrouping) F.defaultIfNull(source.getSerializable(GROUPING_KEY), grouping);
		}

		@Override
		public void toBundle(Bundle source)
		{
			source.putSerializable(LIST_TYPE_KEY, listType);
			source.putSerializable(GROUPING_KEY, grouping);
		}

	}

	Map<ListType, List<GenericArticle>> formattedData;

	public GenericArticleListDataFormatter(AppContext appContext, Bundle bundle)
	{
		super(appContext, bundle, GenericArticleListDataFormatterState.class);

		// This runs after the super constructor has restored the state, so a user config value of
		// "1" overrides any grouping restored from the bundle.
		if (Utils.nullSafeEquals(appContext.getConfig().getUserConfig().getEinspGenArtSorting(), "1"))
		{
			state.grouping = ArticleListGrouping.Manufacturer;
		}
		reformatData();
	}

	public void setData(List<GenericArticle> data)
	{
		// The map is cleared first, so passing null empties both state.data and formattedData.
		state.data = null;
		if (data != null)
		{
			// articles flagged with ALIEF "1" form the primary list, all others the secondary one
			state.data = Utils.groupList(data, new Utils.Function<GenericArticle, ListType>()
			{
				@Override
				public ListType perform(GenericArticle it)
				{
					return Utils.nullSafeEquals(it.ALIEF, "1") ? ListType.Primary : ListType.Secondary;
				}
			});
		}
		reformatData();
		// This must run after reformatData because it reads formattedData. For example, if every
		// article has ALIEF "1" while Secondary is selected, there is no Secondary list, so the
		// type switches to Primary.
		ensureData();
	}

	public void setListType(ListType listType)
	{
		// Unlike setData, this does not call ensureData, so selecting a type with no list makes
		// getData return null.
		state.listType = listType;
	}

	public void setGrouping(ArticleListGrouping grouping)
	{
		state.grouping = grouping;
	}

	public List<GenericArticle> getData()
	{
		// Returns null when no data has been set or the map has no list for the selected type.
		return formattedData != null ? formattedData.get(state.listType) : null;
	}

	public ListType[] getListTypes()
	{
		// The key order follows the map returned by Utils.groupList.
		return formattedData == null ? null : formattedData.keySet().toArray(new ListType[]{});

	}

	public ListType getListType()
	{
		return state.listType;
	}

	public boolean showGroupings()
	{
		// Grouping options are offered only on tablets.
		return appContext.getConfig().isTablet();
	}

	public ArticleListGrouping getGrouping()
	{
		return state.grouping;
	}

	public List<GenericArticle> getRawData()
	{
		return Utils.toList(state.data);
	}

	void reformatData()
	{
		formattedData = state.data;
	}

	void ensureData()
	{
		if (formattedData != null && formattedData.get(state.listType) == null)
		{
			final ListType type = switchListType();
			if (formattedData.get(type) != null)
			{
				state.listType = type;
			}
		}
	}

	/**
	 * Only computes the opposite type and leaves the state unchanged; ensureData decides whether
	 * to apply it.
	 */
	ListType switchListType()
	{
		switch (state.listType)
		{
		case Primary:
			return ListType.Secondary;
		case Secondary:
			return ListType.Primary;
		default:
			return state.listType;
		}
	}
}
