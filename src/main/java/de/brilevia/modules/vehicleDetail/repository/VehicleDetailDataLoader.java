/*
 * Fetches vehicle details in the background through AsyncDataLoader and returns them as a
 * label-to-value map. run uses the truck endpoint for the Nkw catalog type. Every other type goes
 * to the K-type endpoint, parameterised by catalog type. The response is then handed to
 * VehicleDetailConverter.
 */
package de.brilevia.modules.vehicleDetail.repository;

import android.os.Handler;

import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleDetail.repository.ws.MGetKTypDetail;
import de.brilevia.modules.vehicleDetail.repository.ws.MGetNTypDetail;
import de.brilevia.modules.vehicleDetail.repository.ws.data.KTypDetail_V2;
import de.brilevia.modules.vehicleDetail.repository.ws.data.NTypDetail_V1;
import de.brilevia.object.cars.CatType;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.ws.WebServiceV4;

import java.util.List;
import java.util.Map;

public class VehicleDetailDataLoader extends AsyncDataLoader<Void, Map<String, String>> {

	ECatalogType catalogType;
	CatType type;
	/**
	 * Copied from type just before each request; stays null when type is null.
	 */
	Integer kTypeNr;

	public VehicleDetailDataLoader(ECatalogType catalogType, CatType type) {
		this.catalogType = catalogType;
		this.type = type;
	}

	@Override
	protected Map<String, String> run(Handler handler, Void state) throws Exception {
		Map<String, String> details;

		// A null catalogType makes this switch throw NullPointerException.
		switch (catalogType) {
			case Nkw:
				details = VehicleDetailConverter.convertNType(getNTypeDetail());
				break;
			default:
				details = VehicleDetailConverter.convertKType(type, getKTypeDetail(catalogType));
		}

		return details;
	}

	List<NTypDetail_V1> getNTypeDetail() throws Exception {
		if (type != null)
			kTypeNr = type.getTypeNr();
		// A null kTypeNr leaves KTypNr out of this request, see MGetNTypDetail.getData.
		return new WebServiceV4().getResponseData(new MGetNTypDetail(kTypeNr));
	}

	List<KTypDetail_V2> getKTypeDetail(ECatalogType catalogType) throws Exception {
		if (type != null)
			kTypeNr = type.getTypeNr();
		return new WebServiceV4().getResponseData(new MGetKTypDetail(catalogType, kTypeNr));
	}

}
