package de.brilevia.modules.erp.repository.ws.data;

import java.io.Serializable;

/**
 * One status entry of an ERP item, e.g. Key "sellable" with Value "no".
 */
public class KeyValueItem_V1 implements Serializable {

	public String Key;
	public String Value;
}
