/*
 * Converts generic-article and supplier records from two source families into filter items,
 * ordered so that top items come first. Each grouped method translates the records, groups them by
 * the item's isTop flag (null counts as false), then flattens the groups in the order true, false.
 * The _new variants map the plain object records inline. The others map the uniSearch records
 * through the public convert methods, which also turn an article count of 0 into null.
 */
package de.brilevia.repository.converters;

import de.brilevia.core.F;
import de.brilevia.object.common.Einspeiser_V1;
import de.brilevia.object.common.GenArt_V1;
import de.brilevia.repository.data.articleList.EinspeiserFilterItem;
import de.brilevia.repository.data.articleList.GenArtFilterItem;
import de.brilevia.util.Utils;

import java.util.List;

public class ArticleListConverter {
	
	public static List<GenArtFilterItem> convertGroupedGenArt_V1_new(List<GenArt_V1> genArt_v1_s){
		List<GenArtFilterItem> genArtFilters = F.translateNotNull(genArt_v1_s, new F.Function<GenArt_V1, GenArtFilterItem>() {
			@Override
			public GenArtFilterItem perform(GenArt_V1 genArt_v1) {
				if (genArt_v1 == null) {
					return null;
				}

				// The top flag is passed exactly as returned; a null value is treated as false
				// later, during grouping.
				GenArtFilterItem genArtF = new GenArtFilterItem(genArt_v1.getShowOnTop());
				genArtF.ArticleCount = genArt_v1.getArticleCount();
				genArtF.Checked = genArt_v1.getChecked();
				genArtF.GenArtBez = genArt_v1.getBez();
				genArtF.GenArtNr = genArt_v1.getNr();
				genArtF.Prio = genArt_v1.getTGSortNr();

				return genArtF;
			}
		});
		
		
		// The Boolean array fixes the order of the groups. For example, items flagged false, true,
		// false come out with the true item first.
		return Utils.toList(Utils.groupList(genArtFilters, new Utils.Function<GenArtFilterItem, Boolean>() {
			@Override
			public Boolean perform(GenArtFilterItem arg) {
				return F.defaultIfNull(arg.isTop(), false);}}), new Boolean[]{true, false});
	}
	
	public static List<GenArtFilterItem> convertGroupedGenArt_V1(List<de.brilevia.object.common.uniSearch.GenArt_V1> genArt_v1_s){
		List<GenArtFilterItem> genArtFilters = F.translateNotNull(genArt_v1_s, new F.Function<de.brilevia.object.common.uniSearch.GenArt_V1, GenArtFilterItem>() {
			@Override
			public GenArtFilterItem perform(de.brilevia.object.common.uniSearch.GenArt_V1 genArt) {
				return convert(genArt);
			}
		});
		
		
		return Utils.toList(Utils.groupList(genArtFilters, new Utils.Function<GenArtFilterItem, Boolean>() {
			@Override
			public Boolean perform(GenArtFilterItem arg) {
				return F.defaultIfNull(arg.isTop(), false);}}), new Boolean[]{true, false});
	}
	
	public static GenArtFilterItem convert(de.brilevia.object.common.uniSearch.GenArt_V1 genArt){
		if (genArt == null) {
			return null;
		}
		
		// Here the top flag comes from getHasALief.
		GenArtFilterItem item = new GenArtFilterItem(genArt.getHasALief());
		
		// A count of 0 becomes null, so zero is stored as having no count.
		item.ArticleCount = F.defaultIfEquals(genArt.getArticleCount(), 0, null);
		item.Checked = genArt.getChecked();
		item.GenArtBez = genArt.getGenArtBez();
		item.GenArtNr = genArt.getGenArtNr();
		item.Prio = genArt.getPrio();
		
		return item;
	}
	
	public static List<EinspeiserFilterItem> convertGroupedEinspeiser_V1_new(List<Einspeiser_V1> einspeiser_v1){
		List<EinspeiserFilterItem> einspeiserFilters = F.translateNotNull(einspeiser_v1, new F.Function<Einspeiser_V1, EinspeiserFilterItem>() {
			@Override
			public EinspeiserFilterItem perform(Einspeiser_V1 einspeiser_v1){
				if (einspeiser_v1 == null) {
					return null;
				}
				
				// A null ShowOnTop becomes false before it reaches the constructor.
				EinspeiserFilterItem einspeiserItem = new EinspeiserFilterItem(F.defaultIfNull(einspeiser_v1.getShowOnTop(),false));
				// The count is copied unchanged; only the uniSearch convert maps 0 to null.
				einspeiserItem.ArticleCount = einspeiser_v1.getArticleCount();
				einspeiserItem.Bezeichner = einspeiser_v1.getBez();
				einspeiserItem.Checked = einspeiser_v1.getChecked();
				einspeiserItem.Nr = einspeiser_v1.getNr();
				einspeiserItem.Prio = einspeiser_v1.getABCPrio();
				
				return einspeiserItem;
			}
		});
		
		return Utils.toList(Utils.groupList(einspeiserFilters, new Utils.Function<EinspeiserFilterItem, Boolean>() {
			@Override
			public Boolean perform(EinspeiserFilterItem arg) {
				return F.defaultIfNull(arg.isTop(), false);}}), new Boolean[]{true, false});
	}
	
	public static List<EinspeiserFilterItem> convertGroupedEinspeiser_V1(List<de.brilevia.object.common.uniSearch.Einspeiser_V1> einspeiser_v1){
		List<EinspeiserFilterItem> einspeiserFilters = F.translateNotNull(einspeiser_v1, new F.Function<de.brilevia.object.common.uniSearch.Einspeiser_V1, EinspeiserFilterItem>() {
			@Override
			public EinspeiserFilterItem perform(de.brilevia.object.common.uniSearch.Einspeiser_V1 einspeiser){
				return convert(einspeiser);
			}
		});
		
		return Utils.toList(Utils.groupList(einspeiserFilters, new Utils.Function<EinspeiserFilterItem, Boolean>() {
			@Override
			public Boolean perform(EinspeiserFilterItem arg) {
				return F.defaultIfNull(arg.isTop(), false);}}), new Boolean[]{true, false});
	}
	
	public static EinspeiserFilterItem convert(de.brilevia.object.common.uniSearch.Einspeiser_V1 einspeiser) {
		if (einspeiser == null){
			return null;
		}
		
		// The top flag comes from getALief, with null defaulting to false.
		EinspeiserFilterItem item = new EinspeiserFilterItem(F.defaultIfNull(einspeiser.getALief(),false));
		// As for generic articles, a count of 0 is stored as null.
		item.ArticleCount = F.defaultIfEquals(einspeiser.getArticleCount(), 0, null);
		item.Bezeichner = einspeiser.getBezeichner();
		item.Checked = einspeiser.getChecked();
		item.Nr = einspeiser.getNr();
		item.Prio = einspeiser.getPrio();
		
		return item;
	}
}
