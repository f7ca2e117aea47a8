/*
 * A page request that can travel as an Android Parcelable or through Java serialization.
 * writeToParcel writes PageIndex and then PageSize as plain ints, and the Parcel constructor reads
 * them back in that order. ArticleListFilterRequest builds on this class.
 */
package de.brilevia.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Which page to load: PageIndex counts from 0.
 */
public class PagedRequest implements Parcelable, Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public int PageIndex;
	public int PageSize;

	public PagedRequest(int pageIndex, int pageSize) {
		this.PageIndex = pageIndex;
		this.PageSize = pageSize;
	}

	/**
	 * The reads must match the write order in writeToParcel: PageIndex first, then PageSize.
	 */
	protected PagedRequest(Parcel in) {
		PageIndex = in.readInt();
		PageSize = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(PageIndex);
		dest.writeInt(PageSize);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PagedRequest> CREATOR = new Creator<PagedRequest>() {
		@Override
		public PagedRequest createFromParcel(Parcel in) {
			return new PagedRequest(in);
		}

		@Override
		public PagedRequest[] newArray(int size) {
			return new PagedRequest[size];
		}
	};
}
