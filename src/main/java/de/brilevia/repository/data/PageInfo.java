/*
 * Parcelable holder of a shown list's paging state. The three Integer fields go through the Utils
 * parcel helpers: writeToParcel writes them in the order PageIndex, PageCount, PageSize, and the
 * Parcel constructor reads them back in the same order.
 */
package de.brilevia.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

/**
 * Paging state of a shown list: current page (from 0), number of pages and page size.
 */
public class PageInfo implements Parcelable {

	public Integer PageIndex;
	public Integer PageCount;
	public Integer PageSize;

	public PageInfo(Integer pageIndex, Integer pageCount, Integer pageSize) {
		this.PageIndex = pageIndex;
		this.PageCount = pageCount;
		this.PageSize = pageSize;
	}

	/**
	 * The reads must follow the write order; swapping two reads would, for example, turn a page
	 * size of 20 into a page count of 20.
	 */
	protected PageInfo(Parcel in) {
		PageIndex = Utils.readFromParcel(in);
		PageCount = Utils.readFromParcel(in);
		PageSize = Utils.readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Utils.writeToParcel(dest, PageIndex);
		Utils.writeToParcel(dest, PageCount);
		Utils.writeToParcel(dest, PageSize);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this static CREATOR to rebuild PageInfo instances and arrays; it only delegates
	 * to the Parcel constructor.
	 */
	public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
		@Override
		public PageInfo createFromParcel(Parcel in) {
			return new PageInfo(in);
		}

		@Override
		public PageInfo[] newArray(int size) {
			return new PageInfo[size];
		}
	};
}
