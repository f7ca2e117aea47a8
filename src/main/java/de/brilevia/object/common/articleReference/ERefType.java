/*
 * Lists reference types, each carrying the integer code shown above. getCode returns that code for
 * EnumHelper.CodeEnum. The codes run 0 to 10 in declaration order, and None's 0 lies outside that
 * list.
 */
package de.brilevia.object.common.articleReference;

import de.brilevia.object.EnumHelper;

// 1	Gebrauchsnummer
// 2	Vergleichsnummer
// 3	Referenznummer
// 4	Alternativartikelnummer
// 5	EAN-Nummer
// 6	Alternative Referenznummer
// 7	Referenzsuche
// 8	Weiterer Artikel
// 9	Ersatzartikel
// 10	OE-Referenz
public enum ERefType implements EnumHelper.CodeEnum {

	None(0),
	Gebrauchsnummer(1),
	Vergleichsnummer(2),
	Referenznummer(3),
	Alternativartikelnummer(4),
	EANNummer(5),
	AlternativeReferenznummer(6),
	Referenzsuche(7),
	WeitererArtikel(8),
	Ersatzartikel(9),
	OE_Referenz(10);
	
	ERefType(int code)
	{
		this.code = code;
	}

	int code;

	@Override
	public int getCode()
	{
		return code;
	}
}
