/*
 * Shows the keys of a map as adapter rows; subclasses build the views. setMap takes a snapshot of
 * the key order, getItem returns the key at a position from that snapshot, and getItems returns
 * the list stored under a key.
 */
package de.brilevia.data.adapter.generic;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class TecCat_Map_ListAdapter<TKey,TVal> extends BaseAdapter
{
	protected Context context;
	protected LayoutInflater inflater;
    protected int itemResId;
    protected Map<TKey, List<TVal>> map;
    /**
     * The order comes from the map's keySet when setMap was called, so it is insertion order for a
     * LinkedHashMap. Keys added to the map later are missing here even though getCount counts
     * them.
     */
    List<TKey> keys;
    
    public TecCat_Map_ListAdapter(Context context, int itemResId, Map<TKey, List<TVal>> map)
    {
    	this.context = context;
        this.itemResId = itemResId;
        // Done without notifying, because no view can be attached yet while the constructor runs.
        setMap(map);
        
    	inflater = LayoutInflater.from(context);
    }
    
	public void setMap(Map<TKey, List<TVal>> newMap)
	{
		setMap(newMap, false);
	}
	
    public void setMap(Map<TKey, List<TVal>> newMap, boolean notifyDataSetChanged)
    {
    	this.keys = null;
    	if(newMap != null)
    	{
    		// Copied into a list so that positions can be looked up by index.
    		this.keys = new ArrayList<>(newMap.keySet());
    	}
    	
    	this.map = newMap;
    	
        if ( notifyDataSetChanged )
            notifyDataSetChanged();
    }
    
    public Map<TKey, List<TVal>> getMap()
    {
        return map;
    }

    @Override
    public int getCount() {
        return map != null ? map.size() : 0;
    }

    @Override
    public TKey getItem(int position)
    {
        // Positions past the key snapshot give null instead of throwing.
        if(keys != null && position >= 0 && position < keys.size())
        	return keys.get(position);
        
        return null;
    }
    
    public TKey getKey(int position)
    {
    	return getItem(position);
    }
    
    public List<TVal> getItems(TKey key)
    {
    	if(map != null)
    		return map.get(key);
    	
    	return null;
    }
    
    /**
     * Liefert die für die Anzeige (Darstellung in der ListView) relevante Position 
     * @param position Position in der Liste
     * @return Anzeigeposition
     */
    public int getDisplayPosition(int position)
    {
    	// Hook for subclasses. Here list positions and display positions are the same.
    	return position;
    }
    
    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the key order changes.
        return position;
    }

}
