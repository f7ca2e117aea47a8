package de.brilevia.enums;

/**
 * Country of the vehicle key number search (the user's RefId key).
 */
public enum ESearchFeature {
	Germany(0);

	int code;

	ESearchFeature(int aCode){
		code = aCode;
	}

	public int getCode() {
		return code;
	}
}
