/*
 * Base loader that can travel through a Parcel. writeToParcel stores the concrete class name
 * followed by a Bundle filled by toBundle. CREATOR reads both back, loads that class and calls its
 * (Bundle, ClassLoader) constructor. A subclass therefore needs a public constructor with that
 * signature and must add any state it wants restored to toBundle. The base class keeps only
 * catalogType.
 */
package de.brilevia.data.loader;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.util.Utils;

public abstract class DataLoader<TArgs, TData> implements IDataLoader<TArgs, TData>, Parcelable
{
	@SuppressWarnings("rawtypes")
	public static final ClassLoaderCreator<DataLoader> CREATOR = new Parcelable.ClassLoaderCreator<DataLoader>()
	{
		@SuppressWarnings("unchecked")
		@Override
		public DataLoader createFromParcel(Parcel source, ClassLoader loader)
		{
			try
			{
				String loaderClass = (String) Utils.readFromParcel(source);
				@SuppressWarnings("unchecked")
				Class<DataLoader<?, ?>> loader2 = (Class<DataLoader<?, ?>>) Class.forName(loaderClass, true, loader);
				Bundle args = (Bundle) Utils.readFromParcel(source);
				DataLoader<?, ?> loaderInstance = loader2.getConstructor(Bundle.class, ClassLoader.class).newInstance(args, loader);
				return loaderInstance;
			}
			catch (Exception e)
			{
				// Any failure, such as an unknown class or a missing constructor, is printed, and
				// createFromParcel returns null.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public DataLoader createFromParcel(Parcel source)
		{
			return createFromParcel(source, DataLoader.class.getClassLoader());
		}

		@Override
		public DataLoader[] newArray(int size)
		{
			return new DataLoader[size];
		}
	};

	protected ECatalogType catalogType;

	public DataLoader(Bundle source, ClassLoader classLoader)
	{
		// A null bundle leaves catalogType null.
		if (source == null)
			return;

		if (classLoader != null)
		{
			// The bundle needs the class loader so that getSerializable can resolve app classes
			// such as ECatalogType.
			source.setClassLoader(classLoader);
		}

		this.catalogType = F.defaultIfNull(((ECatalogType) source.getSerializable("catalogType")), catalogType);
	}

	public DataLoader(ECatalogType catalogType)
	{
		this.catalogType = catalogType;
	}

	public void toBundle(Bundle destination)
	{
		if (destination == null)
			return;

		destination.putSerializable("catalogType", catalogType);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Bundle outState = new Bundle();
		toBundle(outState);

		// The order must match createFromParcel: class name first, then the bundle.
		Utils.writeToParcel(dest, getClass().getName());
		Utils.writeToParcel(dest, outState);
	}
}
