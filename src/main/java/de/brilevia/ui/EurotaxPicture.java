/*
 * An image view that overlays selectable polygons on a graphic, each built from a Sens part's
 * points and area, and tints each polygon by a two-state toggle. Construction reads the default
 * and selected colors and the opacity from the GraphSelectorView styleable attributes. It then
 * installs the callbacks that the base GraphSelectorView calls. Every part starts in the default
 * state, a state change swaps default and selected, and each state maps to its color. load turns a
 * list of parts into polygons for the base class; null clears them.
 */
package de.brilevia.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;

import de.brilevia.teccat.core.R;
import de.brilevia.tools.PointF;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class EurotaxPicture<T extends EurotaxPicture.Sens> extends GraphSelectorView<T>
{
	/**
	 * These are the state codes returned by the callbacks in init; any other value is treated as
	 * default.
	 */
	static final int STATE_DEFAULT = 1;
	static final int STATE_SELECTED = 2;
	
	int defaultColor;
	int selectedColor;
	
	public EurotaxPicture(Context context)
	{
		this(context, null);
	}
	
	public EurotaxPicture(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public EurotaxPicture(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		extractAttributes(context, attrs);
		init();
	}
	
	@Override
	void extractAttributes(Context context, AttributeSet attrs)
	{
		super.extractAttributes(context, attrs);
	
		// In edit mode or without attributes, both colors stay 0 and alpha keeps whatever the base
		// class set.
		if(isInEditMode())
			return;

		if(attrs == null)
			return;
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GraphSelectorView);
		
		if(array == null)
			return;
		
		Resources resources = getResources();
		if(resources == null)
		{
			// The typed array is recycled on this early return too.
			array.recycle();
			return;
		}
		
		this.defaultColor = array.getColor(R.styleable.GraphSelectorView_default_color, resources.getColor(R.color.Gray));
		this.selectedColor = array.getColor(R.styleable.GraphSelectorView_selected_color, resources.getColor(R.color.DeepSkyBlue));
		
		// opacity is given in percent, alpha ranges 0..255
		float opacity = array.getFraction(R.styleable.GraphSelectorView_opacity, 100, 100, 30);
		// For example, the default opacity of 30 gives 255 × 30 × 0.01 = 76.5, which is truncated
		// to 76.
		this.alpha = (int)(255 * opacity * 0.01F);
		array.recycle();
	
		return;
	}

	@Override
	public void setImageBitmap(Bitmap bm) 
	{
		super.setImageBitmap(bm);
		
		// A null bitmap also clears the polygons, so no outlines stay over an empty image.
		if(bm == null)
			load(null);
	}


	void init()
	{
		getDefaultState = new Utils.Function<T, Integer>()
		{	
			@Override
			public Integer perform(T value)
			{
				return STATE_DEFAULT;
			}
		};
		
		onChangeState = new Utils.Function2<T, Integer, Integer>() 
		{	
			@Override
			public Integer perform(T value, Integer state)
			{
				switch(state)
				{
					case STATE_DEFAULT:
						return STATE_SELECTED;
						
					case STATE_SELECTED:
						return STATE_DEFAULT;
						
					default:
						return STATE_DEFAULT;
				}
			}
		};
		
		onSetColor = new Utils.Function<Integer, Integer>() 
		{
			@Override
			public Integer perform(Integer state)
			{
				switch(state)
				{
					case STATE_DEFAULT:
						return defaultColor;
						
					case STATE_SELECTED:
						return selectedColor;
						
					default:
						return defaultColor;
				}
			}
		};
		
		// Polygon selection triggers no action in this class.
		onPolygonSelectedListener = new Utils.Action2<ArrayList<T>, Rect>() {
			
			@Override
			public void perform(ArrayList<T> t1, Rect t2) {
			}
		};

	}

	public void load(List<T> sensList)
	{
		load(sensList, null);
	}
	
	public void load(List<T> sensList, String baseName)
	{
		if(sensList == null)
		{
			// A null list clears the polygons and passes no base name.
			super.loadPolygons(null, null);
			return;
		}

        List<Polygon<T>> polygonList = new ArrayList<Polygon<T>>();

        // Each part becomes one polygon keyed by that part, in list order.
        for(T sens : sensList)
            polygonList.add(new Polygon<T>(sens, sens.getPoints(), sens.getArea()));

        super.loadPolygons(polygonList, baseName);

        return;
	}

	public interface Sens extends GraphPart
	{
		double getArea();
		List<PointF> getPoints();
	}

}
