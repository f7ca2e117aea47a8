package de.brilevia.enums;

/**
 * Value of a link's TransferParameter key: which user data the link carries. None (0, the default
 * of a link without the key) passes the link on unchanged.
 */
public enum EAddOnTransferParameter {
	None(0),
	NoUsername(1),
	CustomerNo(2),
	UsernamePasswordAndCustomerNo(3),
	UsernamePasswordAndExternalSystemID(4),
	Hostettler(5),
	CustomerNoUsernamePasswordAndExternalSystemID(6),
	UsernamePasswordCustomerNoAndArticle(7),
	UsernamePasswordCustomerNoArticleAndERP(8),
	SessionIDLanguageIDExternalSystemIDArticleDealer(9),
	UsernameAndPassword(10),
	UsernamePasswordAndLanguageID(11);

	int id;

	EAddOnTransferParameter(int aId){
		id = aId;
	}

	/**
	 * Null for an unknown id.
	 */
	public static EAddOnTransferParameter fromId(int id) {
		for (EAddOnTransferParameter p : values()) {
			if (p.id == id)
				return p;
		}
		return null;
	}
}
