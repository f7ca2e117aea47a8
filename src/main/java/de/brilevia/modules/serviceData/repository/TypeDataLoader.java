/*
 * Fetches the service data types for one vehicle type number through MGetVTyp and converts the
 * VTyp_V1 reply with Converter into Type objects.
 */
package de.brilevia.modules.serviceData.repository;

import android.os.Handler;

import de.brilevia.modules.serviceData.ModuleParams;
import de.brilevia.modules.serviceData.repository.data.Type;
import de.brilevia.modules.serviceData.repository.ws.MGetVTyp;
import de.brilevia.modules.serviceData.repository.ws.data.VTyp_V1;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

/**
 * Loads the service data types of the vehicle held by the ModuleParams it was built with.
 */
public class TypeDataLoader extends AsyncDataLoader<Void, List<Type>> {

	Integer kTypeNr;

	/**
	 * kTypeNr is copied at construction; args must not be null, and a null number is passed on to
	 * the request as it is.
	 */
	public TypeDataLoader(ModuleParams args) {
		kTypeNr = args.kTypeNr;
	}

	@Override
	protected List<Type> run(Handler handler, Void input) throws Exception {
		List<VTyp_V1> items = WebServiceV4.getInstance().getResponseData(new MGetVTyp(kTypeNr));
		return Converter.convertVTyp_V1(items);
	}
}
