/*
 * Base expandable list adapter that holds a list of groups and asks the subclass for each group's
 * children through getChildren. Every lookup checks bounds: an out-of-range group position gives a
 * null group, zero children and null children instead of an exception. Group ids are positions,
 * child ids are hash codes, and the adapter reports no stable ids.
 */
package de.brilevia.data.adapter.generic;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import de.brilevia.core.F;

import java.util.List;

/**
 * Groups start as the list given to the constructor; setItems replaces them.
 */
public abstract class TecCat_ExpandableListAdapter<TGroup, TChild> extends BaseExpandableListAdapter
{

	protected Context context;
	protected LayoutInflater inflater;
	protected int groupResId;
	protected int childResId;
	List<TGroup> groups;

	public TecCat_ExpandableListAdapter(Context context, int groupResId, int childResId, List<TGroup> grouped)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.groupResId = groupResId;
		this.childResId = childResId;
		this.groups = grouped;
	}

	public List<TGroup> getGroups()
	{
		return groups;
	}

	/**
	 * The list is refreshed only when the flag is set; otherwise the caller must call
	 * notifyDataSetChanged.
	 */
	public void setItems(List<TGroup> grouped, boolean notifyDataSetChanged)
	{
		this.groups = grouped;
		if (notifyDataSetChanged)
			notifyDataSetChanged();
	}

	@Override
	public int getGroupCount()
	{
		return F.count(groups);
	}

	protected abstract List<TChild> getChildren(TGroup category);

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// The position is first resolved to a group, so an invalid position yields null and then 0
		// children.
		return getChildrenCount(getGroup(groupPosition));
	}

	protected int getChildrenCount(TGroup category)
	{
		if (category != null)
			return F.count(getChildren(category));
		return 0;
	}

	@Override
	public TGroup getGroup(int groupPosition)
	{
		// Bounds come from getGroupCount, so a position equal to the group count returns null
		// rather than reading past the end.
		if (groupPosition >= 0 && groupPosition < getGroupCount())
			return groups.get(groupPosition);
		return null;
	}

	@Override
	public TChild getChild(int groupPosition, int childPosition)
	{
		return getChild(getGroup(groupPosition), childPosition);
	}

	protected TChild getChild(TGroup category, int childPosition)
	{
		if (category != null)
			return getChild(getChildren(category), childPosition);
		return null;
	}

	/**
	 * The bounds are checked against F.count of the children list, so an index past the end gives
	 * null.
	 */
	TChild getChild(List<TChild> items, int childPosition)
	{
		if (childPosition >= 0 && childPosition < F.count(items))
			return items.get(childPosition);
		return null;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		TChild item = getChild(groupPosition, childPosition);
		// Children that are equal by hashCode share an id; a missing child gets 0.
		if (item != null)
			return item.hashCode();
		return 0;
	}

	@Override
	public boolean hasStableIds()
	{
		// Group ids are plain positions, which shift whenever setItems replaces the groups.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// No child row can be selected, whatever its content.
		return false;
	}

}
