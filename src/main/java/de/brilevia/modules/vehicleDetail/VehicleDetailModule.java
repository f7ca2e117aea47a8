/*
 * Starts the vehicle detail screen and supplies its data loader. Callers pack view, anchor,
 * catalog type, vehicle, name and icon into an opaque Params object with getArgs. onStart casts
 * that object back. On tablets it opens the details fragment as a popover anchored to the given
 * views; otherwise it starts the details activity.
 */
package de.brilevia.modules.vehicleDetail;

import android.content.Context;
import android.view.View;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.core.F;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.vehicleDetail.repository.VehicleDetailDataLoader;
import de.brilevia.modules.vehicleDetail.ui.VehicleDetailScreen;
import de.brilevia.object.cars.CatType;
import de.brilevia.object.cars.CatalogType;
import de.brilevia.repository.IDataLoader;

import java.util.Map;

public class VehicleDetailModule extends AppModule {

	public VehicleDetailModule(AppContext appContext) {
		super(appContext);
	}

	/**
	 * Returns a fresh VehicleDetailDataLoader on every call, which fetches the label-to-value map
	 * for the given type; nothing is cached here.
	 */
	public IDataLoader<Void, Map<String, String>> getDataLoader(ECatalogType catalogType, CatType type) {
		return new VehicleDetailDataLoader(catalogType, type);
	}

	@Override
	protected void onStart(AppContext appContext, Context context, Object args) {
		// args must be the object built by getArgs, otherwise this cast throws ClassCastException.
		Params params = getParams(args);
		if (appContext.getConfig().isTablet()) {
			// Only this tablet path uses view and anchor; 500 and 400 are passed as the popover's
			// size arguments.
			VehicleDetailScreen.VehicleDetailsFragment.showInPopover(context, getFragmentManager(context), params.view, params.anchor, 500, 400, params.catalogType,
					params.vehicle, params.vehicleName, params.iconName);
		} else {
			VehicleDetailScreen.VehicleDetailsActivity.start(context, params.catalogType, params.vehicle, params.vehicleName, params.iconName);
		}
	}

	static Params getParams(Object args) {
		return (Params) args;
	}

	/**
	 * Getter der Activity-Params für den Start von VehicleDetail
	 */
	public static Object getArgs(View view, View anchor, ECatalogType catalogType, CatalogType vehicle, String vehicleName, String defaultIconName) {
		Params params = new Params();
		params.view = view;
		params.anchor = anchor;
		params.catalogType = catalogType;
		params.vehicle = vehicle;
		params.vehicleName = vehicleName;
		// vehicle must be non-null because its thumb is read here; a null or empty thumb falls
		// back to defaultIconName.
		params.iconName = F.defaultIfNullOrEmpty(vehicle.getThumb(), defaultIconName);
		return params;
	}

	static class Params {

		View anchor;
		View view;
		ECatalogType catalogType;
		CatalogType vehicle;
		String vehicleName;
		String iconName;
	}

}
