/*
 * Maps each price kind to a fixed int code. get scans values() in order and falls back to
 * unbekannt, so an unmatched code such as 42 yields code 0.
 */
package de.brilevia.enums.erp;

public enum EPriceCode
{
	unbekannt(0), uvp(1), at(2), pfand(3), ek(4), vk(5), netto(6), beschaffung(7), werkstattpreis(8), kalkuliert_ohne_mwst(9), kalkuliert_mit_mwst(10), aktionspreis(
			11), promotion(12);

	int code;

	EPriceCode(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

	public static EPriceCode get(int code)
	{
		for (EPriceCode p : EPriceCode.values())

			if (p.code == code)
			{
				return p;
			}
		return unbekannt;
	}
}
