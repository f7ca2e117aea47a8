/*
 * Static helpers that cancel a loader while tolerating null, and that store a loader in a Bundle
 * under one fixed key; loaders that do not implement Parcelable are skipped without notice.
 */
package de.brilevia.repository;

import android.os.Bundle;
import android.os.Parcelable;

public class DataLoader {
	
	public static void cancel(IDataLoader<?, ?> loader) {
		if (loader != null) {
			loader.cancel();
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <TArgs, TData> IDataLoader<TArgs, TData> fromBundle(Bundle b) {
		if (b != null)
			return (IDataLoader<TArgs, TData>) b.getParcelable("DATALOADER_KEY");
		
		return null;
	}
	
	public static <TArgs, TData> void toBundle(IDataLoader<TArgs, TData> dataLoader, Bundle b) {
		if (b != null && dataLoader != null && (dataLoader instanceof Parcelable)) {
			b.putParcelable("DATALOADER_KEY", (Parcelable)dataLoader);
		}
	}
}
