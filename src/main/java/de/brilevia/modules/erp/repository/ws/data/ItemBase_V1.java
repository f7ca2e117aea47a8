/*
 * Base fields inherited by both Item_V1 and RequestedItem_V1: supplier and part numbers,
 * description, byte flags, status, EAN and reference lists, memos, requested quantity and generic
 * parts.
 */
package de.brilevia.modules.erp.repository.ws.data;

import java.util.List;

public class ItemBase_V1 {

	public long SupplierId;
	public String PartNr;
	public String TraderPartNr;
	public String Description;
	public byte FlagZub;
	public byte FlagAt;
	public byte FlagSB;
	public byte FlagMat;
	public String ShortCode;
	public short PartStatus;
	public List<String> Ean;
	public List<String> ReferenceNr;
	public List<String> Memo;
	public Quantity_V1 RequestedQuantity;
	public List<GenericPart_V1> GenericPart;
}
