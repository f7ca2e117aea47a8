/*
 * Fetches the positions of one system interval for the vehicle type set at construction via
 * MGetIntervalPos, then Converter turns the IntervalPos_V1 items into Interval objects.
 */
package de.brilevia.modules.serviceData.repository;

import android.os.Handler;

import de.brilevia.modules.serviceData.ModuleParams;
import de.brilevia.modules.serviceData.repository.data.Interval;
import de.brilevia.modules.serviceData.repository.ws.MGetIntervalPos;
import de.brilevia.modules.serviceData.repository.ws.data.IntervalPos_V1;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

/**
 * Loads the positions of the interval named by the request for the vehicle of the ModuleParams.
 */
public class IntervalDataLoader extends AsyncDataLoader<IntervalRequest, List<Interval>> {

	Integer kTypeNr;

	public IntervalDataLoader(ModuleParams args) {
		kTypeNr = args.kTypeNr;
	}

	/**
	 * request must not be null; its numbers go out unchecked, and IntervalRequest.isValid() tells
	 * whether both are set.
	 */
	@Override
	protected List<Interval> run(Handler handler, IntervalRequest request) throws Exception {
		List<IntervalPos_V1> items = WebServiceV4.getInstance().getResponseData(
				new MGetIntervalPos(kTypeNr, request.systemNr, request.intervalNr));
		return Converter.convertIntervalPos_V1(items);
	}
}
