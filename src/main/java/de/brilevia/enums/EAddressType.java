package de.brilevia.enums;

/**
 * Key id of an address entry in a customer address's KeysArray.
 */
public enum EAddressType {
	;

	int code;

	EAddressType(int aCode){
		code = aCode;
	}

	public int getCode() {
		return code;
	}
}
