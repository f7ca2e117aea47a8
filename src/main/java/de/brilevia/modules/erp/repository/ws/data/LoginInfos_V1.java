/*
 * Builds the login block for web service requests from the user configuration.
 */
package de.brilevia.modules.erp.repository.ws.data;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.config.Config;
import de.brilevia.core.F;

public class LoginInfos_V1 {

	public String LanguageId;
	public String MandatorID;
	public Integer ExternalSystemID;

	public static LoginInfos_V1 fromConfig(Config config) {
		// Returns null when no external system is selected, so callers must cope with having no
		// login block.
		if (config.getUserConfig().getSelectedExternSys() != null) {
			AppContext appContext = TeccatApp.getAppContext();
			LoginInfos_V1 data = new LoginInfos_V1();
			data.ExternalSystemID = appContext.getConfig().getUserConfig().getSelectedExternSys().systemId;
			data.MandatorID = appContext.getCrmCustomerId();
			// LanguageId stays null unless isTMConnect is true. In that case it is filled from the
			// configured SprNr.
			if (config.getUserConfig().isTMConnect())
				data.LanguageId = F.toString(config.getSprNr());
			return data;
		}
		return null;
	}

}
