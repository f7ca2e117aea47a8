/*
 * Builds login data from the selected external system in the user config. Only ExternalSystemID is
 * filled in; the other fields stay null.
 */
package de.brilevia.modules.adminSales.repository.ws.data;

import de.brilevia.config.Config;
import de.brilevia.enums.EKey;
import de.brilevia.object.CustomerUserModuleMainExternSystem;

public class LoginData_V1 {
	
	public Integer ExternalSystemID;
	public String Username;
	public String Password;
	public String CustomerID;
	public String LanguageID;
	public String WSUrl;
	
	
	public static LoginData_V1 fromConfig(Config aConfig){
		CustomerUserModuleMainExternSystem externSys = aConfig.getUserConfig().getSelectedExternSys();
		
		if(externSys != null) {
			String id = externSys.getKeyValue(EKey.TelephoneSalesSystem);
			// Returns null when no external system is selected or its TelephoneSalesSystem key is
			// empty. A non-numeric id makes Integer.valueOf throw NumberFormatException.
			if(!id.equals("")){
				LoginData_V1 ld = new LoginData_V1();
				ld.ExternalSystemID = Integer.valueOf(id);
				return ld;
			}
		}
		
		return null;
	}
}
