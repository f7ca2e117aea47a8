/*
 * Serializable price entry: amount with currency and VAT, a nullable rebate, codes and unit,
 * validity dates as strings, and an optional batch-size quantity.
 */
package de.brilevia.modules.erp.repository.ws.data;

import java.io.Serializable;
import java.util.List;

public class Price_V1 implements Serializable {

	public String Id;
	public boolean TaxIncluded;
	public double Value;
	public String CurrencyCode;
	public String Description;
	public List<String> Memo;
	public double VAT;
	public Double Rebate;
	public short PriceCode;
	public short PriceUnit;
	public String DateFrom;
	public String DateTo;
	public Quantity_V1 BatchSize;

}
