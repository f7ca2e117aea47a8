/*
 * Lists generic articles under headers, where grouping chooses both the group key and which text
 * goes to rows and headers. With ProductGroup rows show MARKE under GENBEZ headers keyed by
 * GENARTNR; any other grouping shows GENBEZ rows under MARKE headers keyed by EINSPNR.
 */
package de.brilevia.data.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListHeaderAdapter;
import de.brilevia.enums.ArticleListGrouping;
import de.brilevia.object.GenericArticle;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class GenericArticleAdapter extends TecCat_ListHeaderAdapter<GenericArticle> {

	/**
	 * View tag key under which getHeaderView stores the header's article.
	 */
	public static final int GENERICARTICLE_ID_KEY = 34454553;
	private ArticleListGrouping grouping;

	public GenericArticleAdapter(Context context, List<GenericArticle> items, ArticleListGrouping grouping) {
		super(context, R.layout.catalog_genericarticle_item, R.layout.catalog_genericarticle_header, items);
		this.grouping = F.defaultIfNull(grouping, ArticleListGrouping.None);
	}

	/**
	 * Does not refresh the list; rows, headers and keys follow the new grouping on their next
	 * build, and null is not replaced by None here.
	 */
	public void setGrouping(ArticleListGrouping grouping) {
		this.grouping = grouping;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(itemResId, parent, false);
		}

		GenericArticle item = getItem(position);

		String text = null;
		switch (grouping) {
			case ProductGroup:
				text = item.MARKE;
				break;
			default:
				text = item.GENBEZ;
				break;
		}

		TextView txtItemTitle = (TextView) Utils.ViewHolder.get(convertView, R.id.catalog_item_title);
		txtItemTitle.setText(text);
		return convertView;
	}

	@Override
	protected Object getGroupKey(GenericArticle item, int position) {
		return getGroupId(item);
	}

	/**
	 * Null items give a null key instead of failing.
	 */
	Long getGroupId(GenericArticle item) {

		if (item == null)
			return null;

		switch (grouping) {
			case ProductGroup:
				return item.GENARTNR;
			default:
				return item.EINSPNR;
		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(headerResId, parent, false);
		}

		GenericArticle item = getItem(position);

		String text = null;
		switch (grouping) {
			case ProductGroup:
				text = item.GENBEZ;
				break;
			default:
				text = item.MARKE;
				break;
		}
		TextView txtItemTitle = (TextView) Utils.ViewHolder.get(convertView, android.R.id.text1);

		txtItemTitle.setText(text);
		// Tags let a click on the header recover its article and position.
		convertView.setTag(GENERICARTICLE_ID_KEY, item);
		convertView.setTag(R.id.position, position);
		return convertView;
	}

}
