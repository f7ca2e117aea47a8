package de.brilevia.object.common.partSearch;

import de.brilevia.object.EnumHelper;

/**
 * Where an article number search looks. The codes are bits, so several areas go into one value
 * (EnumHelper.getBitwiseCode).
 */
public enum ESearchArea implements EnumHelper.CodeEnum {
	EArtnr(1),
	OE_Referenzen(2),
	Gebrauchsnummern(4),
	Ersatznummern(8),
	EAN(16),
	Handelsreferenz(32),
	Hersteller(64);

	int code;

	ESearchArea(int code)
	{
		this.code = code;
	}

	@Override
	public int getCode()
	{
		return code;
	}

	/**
	 * Null for an unknown code.
	 */
	public static ESearchArea fromCode(int code)
	{
		return EnumHelper.fromCode(code, ESearchArea.class);
	}
}
