/*
 * Inflates the article-list options bar into the container and turns its two toggle buttons into
 * callbacks, one choosing a list type and one choosing a grouping. Callers set the listeners and
 * then call the argument-taking refresh with the current lists and state, which decides which
 * toggles are shown and how they are checked. clear hides the whole bar, and onDestroy drops both
 * listeners.
 */
package de.brilevia.ui.view.genericArticle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.formatter.enums;
import de.brilevia.enums.ArticleListGrouping;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;

public class OptionsController extends StatelessController
{	
	/**
	 * Null means clicks on the list-type switch are ignored; it is set through the setter and
	 * cleared in onDestroy.
	 */
	F.Action<enums.ListType> onListTypeSelected;

	public void setOnListTypeSelected(F.Action<enums.ListType> onListTypeSelected)
	{
		this.onListTypeSelected = onListTypeSelected;
	}
	
	F.Action<ArticleListGrouping> onGroupingSelected;

	public void setOnGroupingSelected(F.Action<ArticleListGrouping> onGroupingSelected)
	{
		this.onGroupingSelected = onGroupingSelected;
	}

	public OptionsController(AppContext appContext, ViewGroup container)
	{
		super(appContext, container);
		
		init();
	}

	void init()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The layout is attached directly to the container, so the later lookups by id search the
		// container itself.
		inflater.inflate(R.layout.generic_article_list_options, container, true);
		
		initEventListeners();
	}
	
	private void initEventListeners()
	{
		View btn = Utils.ViewHolder.get(container, R.id.group_by);
		btn.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				ToggleButton btn = (ToggleButton) v;
				// Checked maps to Manufacturer and unchecked to ProductGroup, which matches
				// refresh checking the button for any grouping other than ProductGroup.
				ArticleListGrouping grouping = btn.isChecked() ? ArticleListGrouping.Manufacturer : ArticleListGrouping.ProductGroup;
				
				onGroupingSelected(grouping);
			}
		});
		
		btn = Utils.ViewHolder.get(container, R.id.filter_switch);
		btn.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				ToggleButton btn = (ToggleButton) v;
				// Checked means Secondary and unchecked means Primary, the inverse of how refresh
				// sets the checked state.
				enums.ListType type = btn.isChecked() ? enums.ListType.Secondary : enums.ListType.Primary;
				onListTypeSelected(type);
			}
		});
	}
	
	void onListTypeSelected(enums.ListType type)
	{
		if (onListTypeSelected != null)
			onListTypeSelected.perform(type);
	}
	
	void onGroupingSelected(ArticleListGrouping grouping)
	{
		if (onGroupingSelected != null)
			onGroupingSelected.perform(grouping);
	}
	
	/**
	 * The filter switch shows only when more than one list type is available, and group_by shows
	 * only when the secondary list is empty. The container stays visible if either one is visible.
	 * For example, one available list with a non-empty secondary list hides both, so the container
	 * becomes GONE. Finally the filter switch is checked for any type other than Primary,
	 * including null, and group_by is checked for any grouping other than ProductGroup.
	 */
	public void refresh(enums.ListType[] availableLists, enums.ListType curListType, boolean isSecondaryListEmpty, ArticleListGrouping curGrouping)
	{
		// list type switch
		setVisibility(Utils.ViewHolder.get(container, R.id.filter_switch), availableLists != null && availableLists.length > 1 );
		
		// group by
		setVisibility(Utils.ViewHolder.get(container, R.id.group_by), isSecondaryListEmpty);
		
		// view
		setVisibility(container, Utils.ViewHolder.get(container, R.id.filter_switch).getVisibility() == View.VISIBLE || Utils.ViewHolder.get(container, R.id.group_by).getVisibility() == View.VISIBLE);
	
		
		// switch state
		((ToggleButton) Utils.ViewHolder.get(container,R.id.filter_switch)).setChecked( !(curListType == enums.ListType.Primary) );
		((ToggleButton) Utils.ViewHolder.get(container,R.id.group_by)).setChecked( !(curGrouping == ArticleListGrouping.ProductGroup) );
	}
		
	public void clear()
	{
		setVisibility(container, false);
	}
	
	void setVisibility(View view, boolean visible)
	{
		setVisibility(view, visible ? View.VISIBLE : View.GONE);			
	}
	
	/**
	 * A null view is ignored, and setVisibility is only called when the value actually changes.
	 */
	void setVisibility(View view, int visibility)
	{
		if (view == null)
			return;
			
		if (view.getVisibility() != visibility)
			view.setVisibility(visibility);
	}
	
	@Override
	public void refresh() {
	}

	@Override
	protected void onDestroy()
	{
		onListTypeSelected = null;	
		onGroupingSelected = null;
	}
}
