package de.brilevia.enums;

import de.brilevia.object.EnumHelper;

/**
 * Value of the AssortmentFilter key: whether the article list is limited to the trader's articles
 * or data suppliers, and whether the user may switch to the extended assortment.
 */
public enum EAddOnAssortmentFilter implements EnumHelper.CodeEnum {
	NoFilter(0),
	ShowArticleNoSwitch(1),
	ShowDatasupplierNoSwitch(2),
	ShowArticleSwitchAllowed(3),
	ShowDatasupplierSwitchAllowed(4);

	int code;

	EAddOnAssortmentFilter(int aCode){
		code = aCode;
	}

	@Override
	public int getCode() {
		return code;
	}
}
