package de.brilevia.enums.erp;

import de.brilevia.object.EnumHelper;

/**
 * Availability of an article as the ERP system answers it.
 */
public enum EErpAvailabilityStatus implements EnumHelper.CodeEnum
{
	unbekannt(0), verfuegbar(1), nichtverfuegbar(2), teilvefuergbar(3), alternativlagerverfuegbar(4), alternativlagerteilverfuegbar(
			5), nochnichtangefragt(6), nichtmehrlieferbar(7);

	int code;

	EErpAvailabilityStatus(int code)
	{
		this.code = code;
	}

	@Override
	public int getCode()
	{
		return code;
	}
}
