/*
 * Groups a list by an integer key through Utils.groupList and steps through the groups one at a
 * time. Keys are sorted in descending order, current starts at the largest key, and next moves
 * along the keys, wrapping to the first. For parceling, writeToParcel writes the class name, map,
 * keys and current in that order, and the Parcel constructor reads them back in the same order.
 */
package de.brilevia.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ListDataSwitch<T> implements Serializable, Parcelable {
	Map<Integer, List<T>> data;
	Integer current;
	List<Integer> keys;
	Class<T> tClass;
	
	public ListDataSwitch(Parcel par){
		try {
			// The class name comes first because reading the map needs the element class. If the
			// lookup fails, tClass stays null and reading continues.
			this.tClass = (Class<T>)Class.forName((String)Utils.readFromParcel(par));
		} catch (Exception e) {
		}
		this.data = (Map) Utils.readFromParcel(par, tClass);
		this.keys = (List) Utils.readFromParcel(par);
		this.current = (Integer) Utils.readFromParcel(par);
	}
	
	public ListDataSwitch(List<T> source, Class<T> clazz, Utils.Function<T, Integer> keySelector){
		this.data = Utils.groupList(source, keySelector);
		this.tClass = clazz;
		
		this.keys = new ArrayList<Integer>(this.data.keySet());
		// For example, keys {1, 3, 2} become [3, 2, 1] and current becomes 3.
		Collections.sort(this.keys, Collections.reverseOrder());
		
		// An empty source leaves current null.
		if(keys.size() > 0)this.current = keys.get(0);
	}
	
	public Map<Integer, List<T>> getSource(){
		return data;
	}
	public Integer getCurrent(){
		return current;
	}
	public void switchData(Integer index){
		this.current = index;
	}
	
	public List<T> getData(){
		// current is not checked against the keys, so switchData with a key that has no group
		// gives whatever the map returns for an absent key.
		return data.get(this.current);
	}
	
	public void next(){
		// The keys come from the map's key set, so data.size() equals keys.size(). With [3, 2, 1]
		// and current 1, index 3 wraps to 3. A current that isn't a key gives indexOf -1, which
		// moves to the first key.
		int index = keys.indexOf(current) + 1;
		
		if(index < data.size())
			current = keys.get(index);
		else current = keys.get(0);
	}
	
	public boolean hasMultiple(){
		// True only when there are at least two groups.
		return data != null && data.size() > 1;
	}
	
	public static <T> List<T> getData(ListDataSwitch<T> dSw){
		
		if(dSw != null)
			return dSw.getData();
		
		return null;
	}
	
	public static final Creator<ListDataSwitch> CREATOR = new Creator<ListDataSwitch>() {
        @Override
        public ListDataSwitch createFromParcel(Parcel parcel) {
                                               
            return new ListDataSwitch(parcel);
        }

        @Override
        public ListDataSwitch[] newArray(int i) {
            return new ListDataSwitch[i];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
	@Override
	public void writeToParcel(Parcel par, int arg1) {
		Utils.writeToParcel(par, tClass.getName());
		Utils.writeToParcel(par, this.data);
		Utils.writeToParcel(par, this.keys);
		Utils.writeToParcel(par, this.current);
	}
}
