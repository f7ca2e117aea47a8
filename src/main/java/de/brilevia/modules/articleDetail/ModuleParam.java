/*
 * Holds the arguments of the article detail screen and makes them Parcelable so they can travel in
 * bundles. The parcel constructor must read the fields in the same order that writeToParcel writes
 * them.
 */
package de.brilevia.modules.articleDetail;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.data.TMA_State;
import de.brilevia.enums.ECatalogType;
import de.brilevia.object.Article;
import de.brilevia.util.Utils;

public class ModuleParam implements Parcelable
{
	public ECatalogType	catalogType;
	public Article		article;
	public Integer		kTypNr;

	public boolean		canAddToBasket;
	public boolean		showActions;
	public TMA_State	tmaState;

	public ModuleParam()
	{
	}

	/**
	 * Read order is catalogType, article, kTypNr, canAddToBasket, showActions, tmaState; a new
	 * field must take the same position here and in writeToParcel, or every later value is
	 * misread.
	 */
	protected ModuleParam(Parcel parcel)
	{
		catalogType = Utils.readFromParcel(parcel, ECatalogType.class);
		article = Utils.readFromParcel(parcel, Article.class);
		kTypNr = Utils.readFromParcel(parcel);
		// The cast unboxes the value read, so a null at this position would throw
		// NullPointerException.
		canAddToBasket = (Boolean) Utils.readFromParcel(parcel);
		showActions = (Boolean) Utils.readFromParcel(parcel);
		tmaState= Utils.readFromParcel(parcel,TMA_State.class);
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		Utils.writeToParcel(parcel, catalogType);
		Utils.writeToParcel(parcel, article);
		Utils.writeToParcel(parcel, kTypNr);
		Utils.writeToParcel(parcel, canAddToBasket);
		Utils.writeToParcel(parcel, showActions);
		Utils.writeToParcel(parcel, tmaState);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The Android Parcelable framework uses this CREATOR to rebuild instances and arrays from a
	 * parcel.
	 */
	public static final Parcelable.Creator<ModuleParam> CREATOR = new Parcelable.Creator<ModuleParam>() {

		@Override
		public ModuleParam createFromParcel(Parcel source)
		{
			return new ModuleParam(source);
		}

		@Override
		public ModuleParam[] newArray(int size)
		{
			return new ModuleParam[size];
		}
	};
}
