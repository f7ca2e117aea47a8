package de.brilevia.enums.erp;

/**
 * Context of an ERP request, sent in the item memo: 1 for article lists and offers, 2 for the ERP
 * screen, the basket and orders.
 */
public enum EContextId
{
	ContextID_1(1), ContextID_2(2);

	int id;

	EContextId(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}
}
