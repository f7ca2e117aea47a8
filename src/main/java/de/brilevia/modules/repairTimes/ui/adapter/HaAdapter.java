/*
 * Binds repair-time rows, grouped under header rows, to the item and header layouts passed to the
 * base list-header adapter. getView fills the title, description, bold-prefixed time and hint
 * icon, then refreshes an ArticleLink view held per row. The ArticleLink is fetched through
 * Utils.ViewHolder with an ArrayKey; the static creator builds one from that key when needed,
 * unpacking the same four slots that refreshArticleLink packs. The click delegate set by
 * setOnLinkClicked is passed into that key, and isEnabled makes only rows whose Enabled flag is
 * true selectable.
 */
package de.brilevia.modules.repairTimes.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListHeaderAdapter;
import de.brilevia.modules.repairTimes.ModuleParams;
import de.brilevia.modules.repairTimes.repository.data.Ha;
import de.brilevia.modules.repairTimes.ui.ArticleLink;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ArrayKey;
import de.brilevia.util.Utils;

import java.util.List;

public class HaAdapter extends TecCat_ListHeaderAdapter<Ha>
{
    AppContext appContext;
    ModuleParams params;
    /**
     * EVENT DELEGATE
     */
    F.Action2<Ha, List<Long>> onLinkClicked;
    /**
     * The field is read each time refreshArticleLink builds its key, so the delegate must be set
     * before rows are bound to reach the ArticleLink created for them.
     */
    public void setOnLinkClicked(F.Action2<Ha, List<Long>> onLinkClicked)
    {
        this.onLinkClicked = onLinkClicked;
    }

    public HaAdapter(AppContext appContext, Context context, List<Ha> items, ModuleParams params)
	{
		super(context, R.layout.repair_times_ha_item, R.layout.repair_times_ha_header, items);
        this.appContext = appContext;
		this.params = params;
	}

	@Override
	protected Object getGroupKey(Ha item, int groupPos)
	{
		// The int plus String is string concatenation, so groupPos 2 with Header "Motor" gives the
		// key "2Motor" and identical headers in different groups stay distinct.
		return groupPos + item.Header;
	}

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
            convertView = inflater.inflate(headerResId, parent, false);

        Ha item = getItem(position);

        TextView text = Utils.ViewHolder.get(convertView, R.id.text);
        text.setText(item.Header);

        return convertView;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = inflater.inflate(itemResId, parent, false);

		Ha item = getItem(position);

		TextView textTitle = Utils.ViewHolder.get(convertView, R.id.title);
		textTitle.setText(item.Title);

		TextView textDescription = Utils.ViewHolder.get(convertView, R.id.description);
        setDescription(textDescription, item.Description);

		TextView textTime = Utils.ViewHolder.get(convertView, R.id.time);
        setTime(textTime, item.Time);

        View imageHint = Utils.ViewHolder.get(convertView, R.id.hint);
        // INVISIBLE rather than GONE keeps the hint's space, so disabled and enabled rows keep the
        // same layout.
        F.setViewVisibility(imageHint, item.Enabled == false ? View.INVISIBLE : View.VISIBLE);

        refreshArticleLink(convertView, item);

        return convertView;
	}

    void setDescription(TextView textView, String description)
    {
        textView.setText(description);
        F.setViewVisibility(textView, !TextUtils.isEmpty(description));
    }

    void setTime(TextView textView, String time)
    {
        if(time == null)
            textView.setText(null);
        else
        {
            SpannableString spanText = new SpannableString(time);
            // The bold span runs from index 0 up to the index of " h", so "1.5 h" shows "1.5" in
            // bold and " h" in normal weight.
            spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, time.indexOf(" h"), 0);
            textView.setText(spanText, TextView.BufferType.SPANNABLE);
        }
    }

    void refreshArticleLink(View parent, Ha item)
    {
        // The key bundles the app context, the articleLink container, the params and the current
        // delegate in slots 0 to 3, which the creator reads back by index.
        ArticleLink view = Utils.ViewHolder.get(parent, ArticleLink.class,
                new ArrayKey(appContext, Utils.ViewHolder.get(parent, R.id.articleLink), params, onLinkClicked), creator);
        view.refresh(item);
    }

    /**
     * Lazy initialisation of <code>ArticleLink</code> view
     */
    static Utils.Function2<View, ArrayKey, ArticleLink> creator = new Utils.Function2<View, ArrayKey, ArticleLink>()
    {
        @Override
        public ArticleLink perform(View parent, ArrayKey key)
        {
            AppContext appContext = (AppContext)ArrayKey.get(key, 0);
            ViewGroup container = (ViewGroup)ArrayKey.get(key, 1);
            ModuleParams params = (ModuleParams)ArrayKey.get(key, 2);
            F.Action2<Ha, List<Long>> onLinkClicked = (F.Action2<Ha, List<Long>>)ArrayKey.get(key, 3);

            return new ArticleLink(appContext, container, params, onLinkClicked);
        }
    };

	@Override
	public boolean isEnabled(int position)
	{
        Ha item = getItem(position);

        return item.Enabled;
    }

}
