/*
 * Shows the article's info texts in a plain list, one text per row, with a divider line under
 * every row except the last.
 */
package de.brilevia.modules.articleDetail.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.modules.articleDetail.repository.data.ArticleInfo;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class ArticleInfoAdapter extends TecCat_ListAdapter<ArticleInfo>
{
	public ArticleInfoAdapter(Context context, List<ArticleInfo> infoList)
	{
		super(context, R.layout.article_detail_inf_item, infoList);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// A recycled row view is reused and only inflated when none is offered.
		if(view == null)
			view = inflater.inflate(itemResId, parent, false);
		
		ArticleInfo item = getItem(position);
		((TextView) Utils.ViewHolder.get(view, R.id.text)).setText(item.Text);
		F.setViewVisibility(Utils.ViewHolder.get(view, R.id.itemLine), position != (getCount() - 1));
		return view;
	}
}
