package de.brilevia.modules.erp;

import android.content.Context;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.AppModule;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.modules.erp.repository.ErpDataLoader;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.repository.IListDataLoader;

/**
 * Module for ERP prices and availability. It has no screen of its own; it hands out the loaders.
 */
public class ErpModule extends AppModule
{
	public ErpModule(AppContext appContext)
	{
		super(appContext);
	}

	/**
	 * Each call builds a new loader, so every controller can cancel its own requests.
	 */
	public IListDataLoader<ErpLightIn, ErpData> getErpDataLoader(EContextId contextId)
	{
		return new ErpDataLoader(contextId);
	}

	/**
	 * Nothing to open; ERP data is shown by the screens that use the loaders.
	 */
	@Override
	protected void onStart(AppContext appContext, Context context, Object param)
	{
	}
}
