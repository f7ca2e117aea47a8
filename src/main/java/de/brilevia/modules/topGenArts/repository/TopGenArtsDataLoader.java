/*
 * Fetches the top generic articles of a vehicle type in the background work of AsyncDataLoader.
 * run builds an MGetTopGenArtList from kTypNr and count, sends it through the WebServiceV4
 * singleton, and maps the returned DTO list to TopGenArt objects. The list overload of convert
 * hands each entry to the single-item overload through F.translateNotNull, and the single-item
 * overload copies the number, name and thumbnail.
 */
package de.brilevia.modules.topGenArts.repository;

import android.os.Handler;

import de.brilevia.core.F;
import de.brilevia.modules.topGenArts.repository.data.TopGenArt;
import de.brilevia.modules.topGenArts.repository.ws.MGetTopGenArtList;
import de.brilevia.modules.topGenArts.repository.ws.data.TopGenArtDto;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

/**
 * Loads the most used generic articles of a vehicle type, at most count of them.
 */
public class TopGenArtsDataLoader extends AsyncDataLoader<Void, List<TopGenArt>>
{
	Integer	kTypNr;
	Integer	count;

	public TopGenArtsDataLoader(Integer kTypNr, Integer count)
	{
		this.kTypNr = kTypNr;
		this.count = count;
	}

	@Override
	protected List<TopGenArt> run(Handler handler, Void aVoid) throws Exception
	{
		MGetTopGenArtList request = new MGetTopGenArtList(kTypNr, count);
		// Any exception from the call is not caught here and leaves run.
		List<TopGenArtDto> ws_result = WebServiceV4.getInstance().getResponseData(request);
		return convert(ws_result);
	}

	static List<TopGenArt> convert(List<TopGenArtDto> value)
	{
		return F.translateNotNull(value, new F.Function<TopGenArtDto, TopGenArt>() {
			@Override
			public TopGenArt perform(TopGenArtDto source)
			{
				// The TopGenArtDto argument makes this call resolve to the single-item overload,
				// not to a recursive call of the list overload.
				return convert(source);
			}
		});
	}

	/**
	 * A null entry gives null, so translateNotNull drops it.
	 */
	static TopGenArt convert(TopGenArtDto value)
	{
		if (value == null)
			return null;

		TopGenArt item = new TopGenArt();
		item.GenArtNr = value.GenArtNr;
		item.GenBez = value.GenBez;
		item.Thumb = value.Thumb;
		return item;
	}
}
