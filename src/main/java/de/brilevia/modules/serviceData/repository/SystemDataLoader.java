/*
 * Fetches the systems of one service data type via MGetSystem and converts the System_V1 items
 * with Converter into System objects.
 */
package de.brilevia.modules.serviceData.repository;

import android.os.Handler;

import de.brilevia.modules.serviceData.ModuleParams;
import de.brilevia.modules.serviceData.repository.data.System;
import de.brilevia.modules.serviceData.repository.ws.MGetSystem;
import de.brilevia.modules.serviceData.repository.ws.data.System_V1;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

/**
 * Loads the systems with their intervals of the service data type chosen in the ModuleParams.
 */
public class SystemDataLoader extends AsyncDataLoader<Void, List<System>> {

	Integer serviceDataTypeId;

	/**
	 * The type id is read once here, so a later change in the ModuleParams does not reach this
	 * loader.
	 */
	public SystemDataLoader(ModuleParams args) {
		serviceDataTypeId = args.getServiceDataTypeId();
	}

	@Override
	protected List<System> run(Handler handler, Void input) throws Exception {
		List<System_V1> items = WebServiceV4.getInstance().getResponseData(new MGetSystem(serviceDataTypeId));
		return Converter.convertSystem_V1(items);
	}
}
