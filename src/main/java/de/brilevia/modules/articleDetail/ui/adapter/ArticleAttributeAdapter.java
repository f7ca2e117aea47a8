/*
 * Shows an article's attributes as expandable rows. The constructor passes each ArticleAttribute
 * through two functions: one builds a Header key from its number, description and highlight flag,
 * the other a Value from the value, its unit and the modification state, which defaults to
 * NotModified. Each row shows the header and all of its values as HTML. About 50 ms after binding,
 * the row checks whether the value text is cut off, and only then becomes clickable to switch
 * between two lines and full length. The expanded flag for each row position lives in
 * expandableStates, which setMap clears.
 */
package de.brilevia.modules.articleDetail.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_Map_ListAdapter;
import de.brilevia.modules.articleDetail.repository.data.ArticleAttribute;
import de.brilevia.object.common.EImsModState.EImsModState_V1;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.HTML;
import de.brilevia.util.Utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArticleAttributeAdapter extends TecCat_Map_ListAdapter<ArticleAttributeAdapter.Header, ArticleAttributeAdapter.Value>
{
	public ArticleAttributeAdapter(Context context, List<ArticleAttribute> attributeList)
	{
		super(
			context

			, R.layout.article_detail_attribute_item

			, Utils.groupTranslateListNotNull(
				attributeList

				, new Utils.Function<ArticleAttribute, Header>() {
					@Override
					public Header perform(ArticleAttribute item) {
						return new Header(item.Nr, item.Description, item.ImsHighlight);
					}
				}
				
				, new Utils.Function<ArticleAttribute, Value>() {
					@Override
					public Value perform(ArticleAttribute item) {
						// Value and unit are joined with one space, so "12" and "mm" give the text
						// "12 mm".
						return new Value((item.Value + " " + item.Unit), F.defaultIfNull(item.ImsModState, EImsModState_V1.NotModified));
					}
				}
			)
		);
	}
	
	@Override
	public void setMap(Map<Header, List<Value>> data, boolean setList) {
		super.setMap(data, setList);
		
		// Expansion flags are keyed by row position, so they are dropped whenever new data
		// arrives; otherwise a row would keep the expanded state of an older item at the same
		// position.
		expandableStates = new LinkedHashMap<Integer,Boolean>(getCount());
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// A recycled row view is reused and only inflated when none is offered.
		if(view == null)
			view = inflater.inflate(itemResId, parent, false);
		
		Header header = getKey(position);
		List<Value> values = getItems(header);
		
		((TextView) Utils.ViewHolder.get(view, R.id.text)).setText(formatHeader(context, header));
		TextView tvValue = (TextView) Utils.ViewHolder.get(view, R.id.value);
		tvValue.setText(formatValues(context, values, header.ImsHighlight));
		
		// The ellipsis check is posted because the text can only be measured after layout.
		postSetSupportExpandable(view, tvValue, position);
		// The divider line is hidden on the last row only.
		F.setViewVisibility(Utils.ViewHolder.get(view, R.id.itemLine), position != (getCount() - 1));
		
		return view;
	}
	
	void postSetSupportExpandable(View view, TextView tvValue, int position) {
		tvValue.postDelayed(
			new F.RunnableParam<Object[]>(new Object[] { view, tvValue, position }) {
				@Override
				protected void run(Object[] param) {
					setSupportExpandable((View) param[0], (TextView) param[1], (Integer) param[2]);
				}
			}
		,	50L);
	}
	
	/**
	 * Rows whose value fits lose their click listener, selector background and expand hint, so a
	 * recycled row never keeps them from an earlier item.
	 */
	void setSupportExpandable(View view, TextView tvValue, int position) {
		boolean isEllipsize = Utils.isEllipsize(tvValue);

		// onClickListener reads this position tag to find the row's stored state.
		view.setTag(R.id.position, position);
		view.setOnClickListener(isEllipsize ? onClickListener : null);
		view.setBackgroundResource(isEllipsize ? R.drawable.item_selector : 0);
		F.setViewVisibility(Utils.ViewHolder.get(view, R.id.expandableHint), isEllipsize);
	
		// Passing false only reapplies the stored state; a row seen for the first time starts
		// collapsed at two lines.
		if(isEllipsize)
			setExpandableState(view, tvValue, position, false);
	}
	
	/**
	 * Example: with no stored flag, expanded starts false; a click toggles it to true, which shows
	 * the collapse icon, lifts the line limit and stores true; the next click stores false and
	 * restores two lines.
	 */
	void setExpandableState(View view, TextView tvValue, Integer position, boolean toggle) {
		boolean expanded = F.defaultIfNull(expandableStates.get(position), false);
		
		if(toggle)
			expanded = !expanded;

		ImageView ivExpandableHint = (ImageView) Utils.ViewHolder.get(view, R.id.expandableHint);
		ivExpandableHint.setImageResource(expanded ? R.drawable.ic_navigation_collapse : R.drawable.ic_navigation_expand);

		tvValue.setMaxLines(expanded ? Integer.MAX_VALUE: 2);
		
		expandableStates.put(position, expanded);
	}
	
	Map<Integer,Boolean> expandableStates;
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setExpandableState(
				v
			,	(TextView) Utils.ViewHolder.get(v, R.id.value)
			,	(Integer) v.getTag(R.id.position)
			,	true
			);
		}
	};
		
	/**
	 * Highlighted header text is HTML-encoded before it is wrapped in strong, so characters such
	 * as "<" in a description show literally and are not read as markup.
	 */
	static CharSequence formatHeader(Context context, Header header) {
		return 
			!header.ImsHighlight
				? header.Text
				: HTML.getFormattedHTML(context, String.format("<strong>%s</strong>", TextUtils.htmlEncode(header.Text)))
		;
	}
	
	/**
	 * Returns null for a null or empty list. Example: values "5 mm" NotModified and "6 mm"
	 * Removed, without highlight, give "<span>5 mm</span><br>" followed by any state image and
	 * "<span><strike>6 mm</strike></span>".
	 */
	static CharSequence formatValues(Context context, List<Value> values, boolean imsHighlight) {
		if(F.isNullOrEmpty(values))
			return null;

		StringBuilder builder = new StringBuilder();

		for(int i = 0, count = values.size() ; i < count ; i++) {
			Value value = values.get(i);
			
			int stateImage = value.State.ImageResId;
			boolean strike = (value.State == EImsModState_V1.Removed);
			
			// A state without an image, that is resource id 0, adds no img tag; otherwise the
			// resource id is written as the img source.
			if(stateImage != 0) {
				builder
					.append("<img src='")
					.append(stateImage)
					.append("'/>")
				;
			}
			
			if(imsHighlight) {
				builder.append("<strong>");
			}
			
			builder.append("<span>");

			if(strike) {
				builder.append("<strike>");
			}

			if(!TextUtils.isEmpty(value.Text)) {
				builder.append(TextUtils.htmlEncode(value.Text));
			}
			
			if(strike) {
				builder.append("</strike>");
			}
			
			builder.append("</span>");
			
			if(imsHighlight) {
				builder.append("</strong>");
			}

			// Values are separated by a line break, with none after the last.
			if(i + 1 != count) {
				builder.append("<br>");
			}
		}
		
		return HTML.getFormattedHTML(context, builder.toString());
	}
	
	/**
	 * Group key for a row. equals and hashCode both compare Id, Text and ImsHighlight and treat
	 * null fields as equal to null, so headers built from equal fields match as map keys.
	 */
	static class Header {
		String Id, Text;
		boolean ImsHighlight;

		public Header(String id, String text, boolean imsHighlight) {
			Id = id;
			Text = text;
			ImsHighlight = imsHighlight;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof Header)) return false;

			Header header = (Header) o;

			if (ImsHighlight != header.ImsHighlight) return false;
			if (Id != null ? !Id.equals(header.Id) : header.Id != null) return false;
			if (Text != null ? !Text.equals(header.Text) : header.Text != null) return false;

			return true;
		}

		@Override
		public int hashCode() {
			int result = Id != null ? Id.hashCode() : 0;
			result = 31 * result + (Text != null ? Text.hashCode() : 0);
			result = 31 * result + (ImsHighlight ? 1 : 0);
			return result;
		}
	}
				
	static class Value {
		String Text;
		EImsModState_V1 State;
		
		public Value(String text, EImsModState_V1 state) {
			Text = text;
			State = state;
		}
	}
}
