/*
 * An image view that draws coloured, tappable polygons over a zoomable picture. Each polygon wraps
 * an item that has a sensibility id and a group. Points are fractions of the drawable's intrinsic
 * size; each draw scales them and maps them through the image matrix, so outlines follow zoom and
 * pan. loadPolygons sets default states, sorts the polygons by area and groups them by group link.
 * A tap, on release, finds the smallest polygon under the finger and selects its group.
 * onSetColor, getDefaultState and onChangeState are called without null checks, so they must be
 * set before loading or tapping.
 */
package de.brilevia.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.brilevia.teccat.core.R;
import de.brilevia.tools.PointF;
import de.brilevia.util.Utils;
import de.brilevia.zoom.TouchImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GraphSelectorView<T extends GraphSelectorView.GraphPart> extends TouchImageView implements View.OnTouchListener
{
	public static interface GraphPart
	{
		Integer getSensibilityId();
		String getGroup();
	}

	/**
	 * One tappable region. path is rebuilt from Points on each draw and kept for hit tests; state
	 * is the last state applied to paint.
	 */
	public static class Polygon<T extends GraphPart>
	{
		public List<PointF> Points;
		public Double Area;
		T item;
		Path path;
		Paint paint;
		int state;

		public Polygon(T item, List<PointF> points, Double area)
		{
			this.item = item;
			Points = points;
			Area = area;
			paint = new Paint();
		}
		
		public Path getPath(Drawable d, Matrix matrix)
		{
			path = getPath(d, matrix, Points);
			return path;
		}
		
		/**
		 * A point (0.5, 0.25) on a 400×200 drawable becomes (200, 50) before the matrix transform.
		 * A null point list gives an empty path.
		 */
		static Path getPath(Drawable d, Matrix matrix, List<PointF> Points)
		{
			Path path = new Path();

			if(Points != null)
			{
				float w = d.getIntrinsicWidth();
				float h = d.getIntrinsicHeight();

				if(Points.size() > 0)
				{
					path.moveTo(Points.get(0).x * w, Points.get(0).y * h);
				}

				for(int i = 1; i < Points.size(); i++)
				{
					path.lineTo(Points.get(i).x * w, Points.get(i).y * h);
				}

				path.close();
			}

			path.transform(matrix);

			return path;
		}

		/**
		 * Returns false and leaves paint unchanged when the state is the same. A null colour keeps
		 * the old paint but still records the state. Alpha is set after the colour because
		 * setColor replaces the paint's alpha.
		 */
		public boolean setState(Utils.Function<Integer, Integer> onSetColor, int alpha, int state)
		{
			if(this.state == state)
				return false;
			
			Integer color = onSetColor.perform(state);
			if(color != null)
			{
				paint.setColor(color);
				paint.setAlpha(alpha);
			}
			
			this.state = state;
			
			return true;
		}
		
		 /**
		  * Relies on the cached path, so it only works after a draw or selectPolygons has built
		  * it; x and y are view pixels because the path already went through the image matrix.
		  */
		 boolean containsPoint(int x, int y) {
	        if (path == null) {
	            return false;
	        }
	        RectF f = new RectF();
	        path.computeBounds(f, false);
	        Region r = new Region();
	        // The path's own bounds serve as the clip, so the region covers exactly the polygon.
	        r.setPath(path, new Region((int) f.left, (int) f.top, (int) f.right, (int) f.bottom));
	        return r.contains(x, y);
	    }
	}

	/**
	 * Fill alpha from 0 to 255, taken from the opacity attribute; it stays 0 when the view has no
	 * attributes.
	 */
	int alpha;
	/**
	 * The first polygon seen for each sensibility id. Only these are drawn, though every polygon
	 * can be hit.
	 */
	List<Polygon<T>> polygonUniqueSens;
	List<Polygon<T>> polygonList;
	/**
	 * Polygons keyed by group link, in the area order of polygonList.
	 */
	Map<String, List<Polygon<T>>> polygonMap;
	protected Utils.Function<Integer, Integer> onSetColor;

	protected Utils.Function<T, Integer> getDefaultState;
	protected Utils.Action2<ArrayList<T>, Rect> onPolygonSelectedListener;

	public GraphSelectorView(Context context)
	{
		this(context, null);
	}

	public GraphSelectorView(Context context, AttributeSet a)
	{
		this(context, a, 0);
	}

	public GraphSelectorView(Context context, AttributeSet attrs, int p1)
	{
		super(context, attrs, p1);

		extractAttributes(context, attrs);
		// The view listens to its own touches; onTouch hands every event except a release to
		// TouchImageView, so zooming and panning still work.
		super.setOnTouchListener(this);
	}

	void extractAttributes(Context context, AttributeSet attrs)
	{
		if(isInEditMode() || attrs == null)
			return;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GraphSelectorView);

		if(a == null)
			return;

		// opacity in percent, mapped to 0..255
		float value = a.getFraction(R.styleable.GraphSelectorView_opacity, 100, 100, 30f);
		a.recycle();

		// With the default of 30, 30 × 255 × 0.01 = 76.5, which is truncated to 76.
		this.alpha = (int)(value * 255f * 0.01f);
	}



	public void setOnPolygonSelectedListener(Utils.Action2<ArrayList<T>, Rect> listener)
	{
		onPolygonSelectedListener = listener;
	}

	public void setOnChangeState(Utils.Function2<T, Integer, Integer> onChangeState)
	{
		this.onChangeState = onChangeState;
	}

	public void setGetDefaultState(Utils.Function<T, Integer> getDefaultState)
	{
		this.getDefaultState = getDefaultState;
	}

	public void loadPolygons(List<Polygon<T>> list)
	{
		loadPolygons(list, null);
	}

	/**
	 * A null list clears the polygons and the selection; otherwise an optional grouplink is
	 * preselected.
	 */
	public void loadPolygons(List<Polygon<T>> polygons, String grouplink)
	{
		if(polygons == null)
		{
			polygonUniqueSens = null;
			polygonList = null;
			polygonMap = null;
			selectedRows.clear();
			selectedPolygons.clear();
			return;
		}

		polygonUniqueSens = new ArrayList<Polygon<T>>();
		List<Integer> allNumbers = new ArrayList<Integer>();

		for(Polygon<T> poly : polygons)
		{
			poly.setState(onSetColor, alpha, getDefaultState.perform(poly.item));

			Integer sensId = poly.item.getSensibilityId();

			// The first polygon in the caller's order represents each id, because deduplication
			// happens before sorting.
			if(!allNumbers.contains(sensId))
			{
				allNumbers.add(sensId);
				polygonUniqueSens.add(poly);
			}
		}
		

		polygonList = polygons;

		// Sorts the caller's list in place, smallest area first, so hit testing finds nested small
		// polygons before the large ones around them.
		Collections.sort(polygonList, new Comparator<Polygon<T>>()
		{
			@Override
			public int compare(Polygon<T> p1, Polygon<T> p2)
			{
				return p1.Area.compareTo(p2.Area);
			}
		});

		polygonMap = Utils.groupList(polygonList, new Utils.Function<Polygon<T>, String>()
		{
			@Override
			public String perform(Polygon<T> p)
			{
				return p.item.getGroup();
			}
		});

		if(grouplink != null)
		{
			// Preselects without clearing other polygons; the listener fires if any state changes.
			final List<Polygon<T>> polys = polygonMap.get(grouplink);
			if(polys != null)
				selectPolygons(polys, true, false, true);
		}

		invalidate();
	}

	public void selectGroup(String group)
	{
		if(group != null)
		{
			// polygonMap must already exist, so this needs a prior non-null loadPolygons.
			final List<Polygon<T>> polys = polygonMap.get(group);
			if(polys != null)
				selectPolygons(polys, true, false, true);
		}

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if(polygonList == null || polygonUniqueSens == null)
			return;

		Drawable d = getDrawable();

		if(d == null)
			return;

		for(Polygon<T> poly : polygonList)
		{
			// Every path is rebuilt on each draw so that hit tests use the current zoom and pan.
			poly.getPath(d, getImageMatrix());
		}
		
		for(Polygon<T> poly : polygonUniqueSens)
			canvas.drawPath(poly.path, poly.paint);
	}

	@Override
	public boolean onTouch(View p1, MotionEvent event)
	{

		// Before polygons are loaded, every touch goes to the zoom handling.
		if(polygonList == null || polygonMap == null)
			return super.onTouchEvent(event);

		// Only the finger release selects; down and move events drive zoom and pan.
		if(event.getAction() != MotionEvent.ACTION_UP)
			return super.onTouchEvent(event);

		return processPolygons(event);
	}

	private boolean processPolygons(MotionEvent event)
	{

		int touchX = (int)event.getX();
		int touchY = (int)event.getY();

		// Because of the ascending area order, the smallest polygon containing the point is taken.
		for(Polygon<T> p : polygonList)
		{
			if(p.containsPoint(touchX, touchY))
			{
				String link = p.item.getGroup();
				
				List<Polygon<T>> selected = null;
				// Group "0" marks a polygon that stands alone, so only that polygon is selected.
				if(link.equals("0"))
				{
					selected = Arrays.asList(p);
				}
				else
				{
					selected = polygonMap.get(link);
				}

				if(selectPolygons(selected, true, true, true))
					invalidate();

				// A tap on a polygon is consumed even when no state changed.
				return true;
			}
		}

		// A tap outside every polygon resets all of them to default; only when something changed
		// is the listener called with nulls and the touch consumed.
		if(deSelectPolygons(null))
		{
			invalidate();

			if(onPolygonSelectedListener != null)
				onPolygonSelectedListener.perform(null, null);

			invalidate();
			return true;
		}

		return false;
	}


	protected Utils.Function2<T, Integer, Integer> onChangeState;
	ArrayList<T> selectedRows = new ArrayList<T>();
	List<Polygon<T>> selectedPolygons = new ArrayList<Polygon<T>>();
	Rect selectedBounds = new Rect();
	
	/**
	 * With checkNewState, asks onChangeState for each polygon's next state; removeOtherSelections
	 * first resets every polygon; fireEvents allows the listener. Returns whether any state
	 * changed. The listener fires on a change, or always when checkNewState is false.
	 */
	boolean selectPolygons(List<Polygon<T>> list, boolean checkNewState, boolean removeOtherSelections, boolean fireEvents)
	{
		selectedRows.clear();
		
	
		// Keeps the caller's list itself, often an entry of polygonMap, not a copy.
		selectedPolygons = list;
		
		if(removeOtherSelections)
		{
			// Resets all polygons, including those in list, so onChangeState receives each
			// polygon's default state.
			deSelectPolygons(null);
		}
		
		boolean fireEvent = false;
		boolean changedState = false;
		
		if(!checkNewState)
			fireEvent = true;
		
		RectF boundsAll = new RectF();
		for(Polygon<T> p : list)
		{	
			selectedRows.add(p.item);
			
			RectF bounds = new RectF();
			// A selection made before the first draw has no path yet, so it is built here to get
			// bounds.
			if(p.path == null)
			{
				p.getPath(getDrawable(), getImageMatrix());
			}
			
			p.path.computeBounds(bounds, false);
			boundsAll.union(bounds);
			
			if(!checkNewState)
				continue;

			Integer newState = onChangeState.perform(p.item, p.state);
			if (newState != null && !newState.equals(p.state)) {
				p.setState(onSetColor, alpha, newState);
				fireEvent = true;
				changedState = true;
			}
		}
			
		// The union of the paths' bounds in view pixels, truncated to ints, is passed to the
		// listener as the selected area.
		selectedBounds = new Rect((int)boundsAll.left, (int)boundsAll.top, (int)boundsAll.right, (int)boundsAll.bottom);
		if(fireEvents && fireEvent && onPolygonSelectedListener != null)
			onPolygonSelectedListener.perform(selectedRows, selectedBounds);

		return changedState;
	}


	/**
	 * Sets each polygon not in list to its default state; a null default leaves that polygon as it
	 * is. Returns whether any polygon changed.
	 */
	boolean deSelectPolygons(List<Polygon<T>> list)
	{
		boolean changed = false;

		for(Polygon<T> poly : polygonList)
		{
			if(list != null && list.contains(poly))
				continue;

			Integer state = getDefaultState.perform(poly.item);

			if(state != null)
			{
				if(poly.setState(onSetColor, alpha, state))
					changed = true;
			}
		}

		return changed;
	}
}
