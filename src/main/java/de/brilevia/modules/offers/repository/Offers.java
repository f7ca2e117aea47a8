/*
 * Holds the current offers sorted by Zeile then Position, and remembers which offers were seen by
 * saving their FullName values as a JSON array under "offer_history_pref" in the default shared
 * preferences. setCurrent must run before saveHistory or hasNew, because both read the current
 * list. hasNew compares the current names with the saved ones.
 */
package de.brilevia.modules.offers.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.brilevia.core.F;
import de.brilevia.modules.offers.repository.data.Offer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Offers
{
	static class OfferComparator implements Comparator<Offer>
	{
		@Override
		public int compare(Offer off1, Offer off2)
		{
			// Compares by subtraction. For example, Zeile 1 against 2 gives -1, so the first offer
			// sorts first, and when Zeile is equal, Position decides.
			int cmp = off1.Zeile - off2.Zeile;
			return cmp == 0 ? off1.Position - off2.Position : cmp;
		}
	}

	private Context context;
	private List<Offer> offers;

	public Offers(Context context)
	{
		this.context = context;
	}

	public List<Offer> getCurrent()
	{
		return offers;
	}

	public void setCurrent(List<Offer> currentOffers)
	{
		// Sorts the caller's list in place, so the caller sees the new order.
		if (currentOffers != null)
			Collections.sort(currentOffers, new OfferComparator());

		this.offers = currentOffers;
	}

	public void saveHistory()
	{
		ArrayList<String> history = F.translateNotNull(offers, new F.Function<Offer, String>()
		{
			@Override
			public String perform(Offer offer)
			{
				return offer.FullName;
			}
		});

		Gson gson = new Gson();

		String hist = gson.toJson(history);

		if (hist == null)
			return;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("offer_history_pref", hist);
		editor.apply();
	}

	public boolean hasNew()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String offersJson = prefs.getString("offer_history_pref", "");

		// With no saved history the result is true only when offers exist, and with no current
		// offers it is false.
		if (offersJson.equals("") || F.isNullOrEmpty(offers))
			return !F.isNullOrEmpty(offers);

		Gson gson = new Gson();
		ArrayList<String> historicOffers = null;

		try
		{
			historicOffers = gson.fromJson(offersJson, new TypeToken<ArrayList<String>>()
			{
			}.getType());
		}
		catch (JsonSyntaxException e)
		{
		}

		// Malformed JSON leaves historicOffers null, and both that and an empty saved array give
		// false.
		if (F.isNullOrEmpty(historicOffers))
			return false;

		for (Offer offer : offers)
		{
			// Returns true as soon as any current FullName is missing from the saved names.
			if (!historicOffers.contains(offer.FullName))
				return true;
		}

		return false;
	}
}
