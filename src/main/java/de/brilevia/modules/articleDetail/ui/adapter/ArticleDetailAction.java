/*
 * Lists the actions offered on the article detail screen, each holding the string resource id of
 * its label.
 */
package de.brilevia.modules.articleDetail.ui.adapter;

import de.brilevia.teccat.core.R;

public enum ArticleDetailAction {

	ERPInfo(R.string.textErpInfo),

	PartList(R.string.textStueckliste),

	AccessoryList(R.string.textAccessoryList),

	Vehicles(R.string.textRueckwertigeFahr),

	Bikes(R.string.textMotorcycle),

	UtilityNumber(R.string.textGebrauchsnummern),

	ReferenceNumber(R.string.textReferenznummern),

	EanNumber(R.string.textEAN),

	ReplacedParts(R.string.textReplacementParts),

	RepairTimes(R.string.textRepairTimes),

	ParentArticles(R.string.textParentArticleList);

	/**
	 * Read by ArticleDetailActionAdapter to show the action's label.
	 */
	public int StringResId;

	private ArticleDetailAction(int resId) {
		StringResId = resId;
	}
}
