/*
 * Static rules that turn article-list filter state into request flags. getExtendedAssortment
 * decides whether the extended assortment applies, using the GenArt and Einspeiser filter lists
 * and the caller's prior choice. The two flag methods then map the configured add-on assortment
 * filter plus that decision to the fltAlief and fltHKartNr request parameters.
 */
package de.brilevia.repository.loaders;

import de.brilevia.core.F;
import de.brilevia.enums.EAddOnAssortmentFilter;
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;

import java.util.List;

public class ArticleListDataLoaderHelper {

    /**
     * Scans GenArt items, then Einspeiser items unless a top item and a checked item were both
     * already found; top items only set hasFilterTop and skip the checked test. Any checked
     * non-top item gives true, and no top item with no prior choice also gives true. Otherwise the
     * prior choice, false if null, is kept, and the same happens without scanning when
     * F.isNullOrEmpty holds for both lists.
     */
    public static boolean getExtendedAssortment(List<GenArtFilterItem> genArtFilter,
            List<EinspeiserFilterItem> einspeiserFilter, Boolean extendedAssortment) {

	boolean hasFilterTop = false;

	boolean isChecked = false;
	if (F.isNullOrEmpty(genArtFilter) && F.isNullOrEmpty(einspeiserFilter)) {
	    return F.defaultIfNull(extendedAssortment, false);
	}

	if (genArtFilter != null) {
	    for (GenArtFilterItem item : genArtFilter) {

		if (item.isTop()) {
		    hasFilterTop = true;
		    continue;
		}
		if (item.isChecked()) {
		    isChecked = true;
		}
		if (hasFilterTop && isChecked) {
		    break;
		}
	    }
	}
	if (!isChecked || !hasFilterTop) {
	    if (einspeiserFilter != null) {
		for (EinspeiserFilterItem item : einspeiserFilter) {
		    if (item.isTop()) {
			hasFilterTop = true;
			continue;
		    }

		    if (item.isChecked()) {
			isChecked = true;
		    }

		    if (hasFilterTop && isChecked)
			break;

		}
	    }
	}
	if (!hasFilterTop && extendedAssortment == null) {
	    return true;
	} else if (isChecked) {
	    return true;
	}
	return F.defaultIfNull(extendedAssortment, false);
    }

    /**
     * The NoSwitch modes always filter, while the SwitchAllowed modes filter only while the
     * extended assortment is off. NoFilter, null or any other constant gives false.
     */
    public static boolean getFltAlief(EAddOnAssortmentFilter assortmentFilter, boolean extendedAssortment) {

	if (assortmentFilter == null){
	    return false;
        }
	switch (assortmentFilter) {

	case NoFilter:
	    return false;

	case ShowArticleNoSwitch:
	    return true;

	case ShowArticleSwitchAllowed:
	    return !extendedAssortment;

	case ShowDatasupplierNoSwitch:
	    return true;

	case ShowDatasupplierSwitchAllowed:
	    return !extendedAssortment;
	}
	return false;
    }

    /**
     * Unlike getFltAlief, only the two ShowArticle modes can set this flag; both datasupplier
     * modes give false.
     */
    public static boolean getFltHKartNr(EAddOnAssortmentFilter assortmentFilter, boolean extendedAssortment) {

	if (assortmentFilter == null){
	    return false;
        }
	switch (assortmentFilter) {

	case NoFilter:
	    return false;

	case ShowArticleNoSwitch:
	    return true;

	case ShowArticleSwitchAllowed:
	    return !extendedAssortment;

	case ShowDatasupplierNoSwitch:
	    return false;

	case ShowDatasupplierSwitchAllowed:
	    return false;
	}
	return false;
    }
}
