/*
 * Spinner adapter whose text comes from caller-supplied functions, one for the closed view and one
 * for the dropdown rows, instead of the item's own string. The constructors chain together: the
 * first uses F.toString for both texts, and the second uses one function for both. Each produced
 * view also carries its item as its tag.
 */
package de.brilevia.data.adapter.generic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.util.Utils;

import java.util.List;

public class TecCatSpinnerListAdapter<T>  extends ArrayAdapter<T>
{
	F.Function<T,String> getViewText;
	F.Function<T,String> getDropDownText;
	
	public TecCatSpinnerListAdapter(Context context, List<T> items)
	{
		this(context, items, new F.Function<T,String>()
		{
			@Override
			public String perform(T arg)
			{
				return F.toString(arg);
			}
		});
	}

	public TecCatSpinnerListAdapter(Context context, List<T> items, F.Function<T,String> getDisplayText)
	{
		this(context, items,getDisplayText, getDisplayText);
	}
	
	public TecCatSpinnerListAdapter(Context context, List<T> items, F.Function<T,String> getViewText, F.Function<T,String> getDropDownText)
	{
		// The closed view and the dropdown rows both use the dropdown item layout; that layout's
		// android.R.id.text1 is the field the overrides overwrite.
		super(context,android.R.layout.simple_spinner_dropdown_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.getViewText = getViewText;
		this.getDropDownText = getDropDownText;
	}
	
	  @Override
	  public View getDropDownView(int position, View convertView, ViewGroup parent)
	  {
		  final T item = getItem(position);
		  final String text = getDropDownText.perform(item);
	    // The base ArrayAdapter fills text1 from the item first; the function's text then replaces
	    // it. The text is computed even when the base returns no view.
	    View view = super.getDropDownView(position, convertView, parent);
	    
	    if (view != null)
	    {
	    	TextView tv = (TextView)Utils.ViewHolder.get(view, android.R.id.text1);
	    	tv.setText(text);
	    	view.setTag(item);
	    }
	    return view;
	  }
	  
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent)
	  {
		  final T item = getItem(position);
		  final String text = getViewText.perform(item);
	    // Same as the dropdown path, but it uses the getViewText function for the collapsed
	    // selection.
	    View view = super.getView(position, convertView, parent);
	    if (view != null)
	    {
	    	TextView tv = (TextView)Utils.ViewHolder.get(view, android.R.id.text1);
	    	tv.setText(text);
			view.setTag(item);
	    }
	    return view;
	  }
}
