/*
 * Holds the loaded items of a paged list with its paging counters, and carries them through a
 * Parcel. The parcel form starts with the item class name, so reading can load the items with that
 * class's own class loader. The boxed PageIndex and PageSize go through the Utils parcel helpers;
 * PageCount and MaxCount are written as plain ints.
 */
package de.brilevia.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import de.brilevia.util.Utils;

/**
 * The loaded items of a paged list, with the paging state. Data is a list of its own, so later
 * pages can be appended to it.
 */
public class PagedList<T> implements Parcelable {

	public List<T> Data;
	public Class<T> ItemClass;
	public Integer PageIndex;
	public int PageCount;
	public Integer PageSize;
	public int MaxCount;

	/**
	 * All items at once: a single page.
	 */
	public PagedList(List<T> data, Class<T> itemClass) {
		// Example: a list of 12 items gives page 0 of 1 with page size 12 and MaxCount 12; a null
		// list gives an empty Data and 0 for both.
		this(data, itemClass, 0, 1, data != null ? data.size() : 0, data != null ? data.size() : 0);
	}

	/**
	 * A missing page count counts as one page.
	 */
	public PagedList(List<T> data, Class<T> itemClass, Integer pageIndex, Integer pageCount, Integer pageSize, int maxCount) {
		// Copying keeps later appends from changing the caller's list.
		this.Data = data != null ? new ArrayList<T>(data) : new ArrayList<T>();
		this.ItemClass = itemClass;
		this.PageIndex = pageIndex;
		this.PageCount = pageCount != null ? pageCount.intValue() : 1;
		this.PageSize = pageSize;
		this.MaxCount = maxCount;
	}

	@SuppressWarnings("unchecked")
	protected PagedList(Parcel in) {
		// Reads in the order writeToParcel writes: class name, items, PageIndex, PageCount,
		// PageSize, MaxCount; both sides must change together.
		String className = in.readString();
		ClassLoader classLoader = PagedList.class.getClassLoader();
		if (className != null) {
			try {
				ItemClass = (Class<T>) Class.forName(className);
				classLoader = ItemClass.getClassLoader();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		Data = new ArrayList<T>();
		in.readList(Data, classLoader);
		PageIndex = Utils.readFromParcel(in);
		PageCount = in.readInt();
		PageSize = Utils.readFromParcel(in);
		MaxCount = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ItemClass != null ? ItemClass.getName() : null);
		dest.writeList(Data);
		Utils.writeToParcel(dest, PageIndex);
		dest.writeInt(PageCount);
		Utils.writeToParcel(dest, PageSize);
		dest.writeInt(MaxCount);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@SuppressWarnings("rawtypes")
	public static final Creator<PagedList> CREATOR = new Creator<PagedList>() {
		@Override
		public PagedList createFromParcel(Parcel in) {
			return new PagedList(in);
		}

		@Override
		public PagedList[] newArray(int size) {
			return new PagedList[size];
		}
	};
}
