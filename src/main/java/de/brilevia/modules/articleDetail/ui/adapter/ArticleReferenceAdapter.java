/*
 * Lists article reference numbers grouped by the HerstBez field. prepareData sorts the list in
 * place by that group key and sets group when the list holds more than one distinct key. The
 * constructor and setItems both call it. Header rows are shown only when group is set, so a list
 * with a single group has no headers.
 */
package de.brilevia.modules.articleDetail.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListHeaderAdapter;
import de.brilevia.modules.articleDetail.repository.data.ArticleReference;
import de.brilevia.object.common.EImsModState.EImsModState_V1;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ArticleReferenceAdapter extends TecCat_ListHeaderAdapter<ArticleReference>
{
	public ArticleReferenceAdapter(Context context, List<ArticleReference> referenceList)
	{
		super(
			context
		,	R.layout.article_reference_item
		,	R.layout.article_reference_header
		,	referenceList
		);
		
		prepareData(referenceList);
	}
	
	@Override
	public void setItems(List<ArticleReference> items, boolean setList) {
		// Sorting runs before the base class gets the items, so equal keys end up next to each
		// other.
		prepareData(items);

		super.setItems(items, setList);
	}
	
	@Override
	protected String getGroupKey(ArticleReference item, int position) {
		// Null or empty HerstBez values both map to a null key, so they fall into one group.
		return F.defaultIfNullOrEmpty(item.HerstBez, null);
	}

	@Override
	public View getHeaderView(int position, View view, ViewGroup parent)
	{
		if(view == null)
			view = inflater.inflate(headerResId, parent, false);

		ArticleReference item = getItem(position);
		((TextView) Utils.ViewHolder.get(view, R.id.text)).setText(item.HerstBez);
		// Headers are hidden when every reference shares one key.
		F.setViewVisibility(view, group);
		return view;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null)
			view = inflater.inflate(itemResId, parent, false);

		ArticleReference item = getItem(position);
		((TextView) Utils.ViewHolder.get(view, R.id.title)).setText(item.RefNr);
		setImsImage((ImageView) Utils.ViewHolder.get(view, R.id.imsImage), item.ImsState);
		return view;
	}
	
	void prepareData(List<ArticleReference> data) {
		if(data != null) {
			Collections.sort(data, new Comparator<ArticleReference>()
			{
				@Override
				public int compare(ArticleReference t1, ArticleReference t2)
				{
					// Keys are compared with a null-safe comparator, so references with a null key
					// still sort without failing.
					return Utils.nullSafeComparator(getGroupKey(t1, -1), getGroupKey(t2, -1));
				}
			});
		}
		
		// Example: keys "A", "A", "B" give two distinct keys, so group is true; keys that are all
		// "A" give false.
		group = F.count(Utils.setList(data, new Utils.Function<ArticleReference, String>() {
			@Override
			public String perform(ArticleReference item) {
				return getGroupKey(item, -1);
			}
		})) > 1;
	}
	
	/**
	 * A null state, or a state whose image id is 0, clears the icon and hides it.
	 */
	static void setImsImage(ImageView imageView, EImsModState_V1 modState) {
		int resId = modState == null ? 0 : modState.ImageResId;
		imageView.setImageResource(resId);
		F.setViewVisibility(imageView, resId != 0);
	}

	boolean group;
}
