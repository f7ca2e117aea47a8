package de.brilevia.enums;

/**
 * Value of an extern system's ExternalSystemType key, compared as text.
 */
public enum EAddOnExternSystemType {
	ERP("1"),
	Link("2"),
	ERP_StockLocation("3"),
	CIS("4");

	String code;

	EAddOnExternSystemType(String aCode){
		code = aCode;
	}

	public String getCode() {
		return code;
	}
}
