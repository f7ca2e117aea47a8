/*
 * Decodes one bitmap per ERP availability status in the constructor and keeps it for the manager's
 * lifetime. get looks up the image for a status and falls back to the unbekannt image when the
 * status has no entry.
 */
package de.brilevia.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.brilevia.enums.erp.EErpAvailabilityStatus;

import java.util.LinkedHashMap;
import java.util.Map;

public class AvailabilityManager {

	/**
	 * Eight entries are filled in the constructor, and the LinkedHashMap keeps them in that
	 * insertion order.
	 */
	private final Map<EErpAvailabilityStatus, Bitmap> images = new LinkedHashMap<EErpAvailabilityStatus, Bitmap>();
	
	public AvailabilityManager(Context context){
		// BitmapFactory.decodeResource returns null when a resource can't be decoded. That null is
		// still stored under its key, so get returns null for that status instead of the fallback.
		images.put(EErpAvailabilityStatus.unbekannt, BitmapFactory.decodeResource(context.getResources(), de.brilevia.teccat.core.R.drawable.unbekannt));
		images.put(EErpAvailabilityStatus.verfuegbar, BitmapFactory.decodeResource(context.getResources(), de.brilevia.teccat.core.R.drawable.verfuegbar));
		images.put(EErpAvailabilityStatus.nichtverfuegbar, BitmapFactory.decodeResource(context.getResources(), de.brilevia.teccat.core.R.drawable.nichtverfuegbar));
		images.put(EErpAvailabilityStatus.teilvefuergbar, BitmapFactory.decodeResource(context.getResources(), de.brilevia.teccat.core.R.drawable.teilverfuegbar));
		images.put(EErpAvailabilityStatus.alternativlagerverfuegbar, BitmapFactory.decodeResource(context.getResources(), de.brilevia.teccat.core.R.drawable.alternativlagerverfuegbar));
		images.put(EErpAvailabilityStatus.nochnichtangefragt, BitmapFactory.decodeResource(context.getResources(), de.brilevia.teccat.core.R.drawable.nochnichtangefragt));
		images.put(EErpAvailabilityStatus.nichtmehrlieferbar, BitmapFactory.decodeResource(context.getResources(), de.brilevia.teccat.core.R.drawable.nichtmehrlieferbar));
		// This status reuses the alternativlagerverfuegbar drawable, decoded a second time into
		// its own bitmap.
		images.put(EErpAvailabilityStatus.alternativlagerteilverfuegbar, BitmapFactory.decodeResource(context.getResources(), de.brilevia.teccat.core.R.drawable.alternativlagerverfuegbar));
	}
	
	public Bitmap get(EErpAvailabilityStatus aStatus){
		
		// A status with no entry, including null, makes containsKey false and returns the
		// unbekannt bitmap.
		return images.containsKey(aStatus) ? images.get(aStatus) : images.get(EErpAvailabilityStatus.unbekannt);
	}
	
}
