/*
 * Shows article detail actions as list rows. Each row shows the action's label from its string
 * resource and a marker when the action was changed by IMS. The divider line is left out under the
 * last row.
 */
package de.brilevia.modules.articleDetail.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class ArticleDetailActionAdapter extends TecCat_ListAdapter<ImsArticleDetailAction>
{
	public ArticleDetailActionAdapter(Context context, List<ImsArticleDetailAction> actionList)
	{
		super(context, R.layout.article_detail_action_item, actionList);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null)
			view = inflater.inflate(itemResId, parent, false);

		ImsArticleDetailAction item = getItem(position);

		ImageView imageView = (ImageView)Utils.ViewHolder.get(view, R.id.modifiedByIms);
		// INVISIBLE rather than GONE keeps the marker's space, so row labels stay aligned whether
		// or not the marker shows.
		imageView.setVisibility(item.modifiedByIms ? View.VISIBLE : View.INVISIBLE);

		((TextView) Utils.ViewHolder.get(view, R.id.text)).setText(getText(item.articleDetailAction));
		// The divider line shows on every row except the last.
		F.setViewVisibility(Utils.ViewHolder.get(view, R.id.itemLine), position != (getCount() - 1));
		return view;
	}

	/**
	 * Looks up the action's label through the adapter's context.
	 */
	String getText(ArticleDetailAction action)
	{
		return context.getString(action.StringResId);
	}
}
