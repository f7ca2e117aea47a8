/*
 * Maps source article records into the app's Article model and its parts: attributes, infos,
 * references grouped by type, and options. The Article_V3 path builds options from the V3 options
 * combined with the modification states of attributes and references. The Item path fills a
 * smaller set of fields, taking the first element of its list fields. The list converters apply
 * the per-element convert methods through F.translateNotNull, so the same mapping serves single
 * and list calls.
 */
package de.brilevia.repository.converters;

import de.brilevia.core.F;
import de.brilevia.modules.articleDetail.repository.data.ArticleAttribute;
import de.brilevia.modules.articleDetail.repository.data.ArticleInfo;
import de.brilevia.modules.articleDetail.repository.data.ArticleOptions;
import de.brilevia.modules.articleDetail.repository.data.ArticleReference;
import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.object.Article;
import de.brilevia.object.common.EImsModState.EImsModState_V1;
import de.brilevia.object.common.article.Article_V3;
import de.brilevia.object.common.articleAttribute.ArticleAttribute_V1;
import de.brilevia.object.common.articleInfo.ArticleInfo_V1;
import de.brilevia.object.common.articleReference.ArticleReference_V1;
import de.brilevia.object.common.articleReference.ERefType;
import de.brilevia.object.common.hArtOptions.HArtOptions_V1;
import de.brilevia.util.Utils;

import java.util.List;
import java.util.Map;

public class ArticleConverter {
	
	public static List<Article> convertV3(List<Article_V3> articleList){
		return F.translateNotNull(articleList, new F.Function<Article_V3, Article>() {

			@Override
			public Article perform(Article_V3 a_v3) {
				return convert(a_v3);
			}
		});
	}
	
	/**
	 * Nullable numeric and boolean wrappers default to 0 or false. The source itself must not be
	 * null, because its fields are read directly.
	 */
	public static Article convert(Article_V3 article_v3) {
		Article article = new Article();
		article.GenArtNr = F.defaultIfNull(article_v3.GenArtNr, 0L);
		article.GenBez = article_v3.GenBez;
		article.VknId = article_v3.VknId;
		article.EArtNr = article_v3.EArtNr;
		// IArtNr feeds ArtNr, while HArtNr feeds KArtNr further down.
		article.ArtNr = F.defaultIfNull(article_v3.IArtNr, 0L);
		article.ArtBez = article_v3.ArtBez;
		article.ArtStat = (short)article_v3.ArtStat;
		article.KzAt = article_v3.KzAt;
		article.KzMat = article_v3.KzMat;
		article.KzSb = article_v3.KzSb;
		article.KzZub = article_v3.KzZub;
		article.EinspBez = article_v3.EinspBez;
		article.EinspNr = article_v3.EinspNr;
		
		article.Thumb = article_v3.Thumb;
		article.OeList = article_v3.OeList;
		
		article.ExistsStckl = F.defaultIfNull(article_v3.ExistsStckl, false);
		article.ExistsZub = F.defaultIfNull(article_v3.ExistsZub, false);
		
		
		// The attribute and reference lists are passed along because a wholesaler modification in
		// them alone is enough to create an options object.
		article.Options = convert(article_v3.Options, article_v3.Attributes, article_v3.VknAttributes,article_v3.References);
		article.Infos = convertInfos(article_v3.ArticleInfo);
		article.VehicleInfos = convertInfos(article_v3.VknInfo);
		
		article.Attributes = convertAttributes(article_v3.Attributes);
		article.VehicleAttributes = convertAttributes(article_v3.VknAttributes);
		
		article.References = convertReferences(article_v3.References);
		
		// A null or empty HArtNr is stored as null.
		article.KArtNr = F.defaultIfNullOrEmpty(article_v3.HArtNr, null);
		
		return article;
	}

	
	public static List<ArticleAttribute> convertAttributes(List<ArticleAttribute_V1> attribs_v1){
		return F.translateNotNull(attribs_v1, new F.Function<ArticleAttribute_V1, ArticleAttribute>() {

			@Override
			public ArticleAttribute perform(ArticleAttribute_V1 a_v1) {
				return convert(a_v1);
			}
		});
	}
	
	public static ArticleAttribute convert(ArticleAttribute_V1 attrib_v1){
		ArticleAttribute attrib = new ArticleAttribute();
		
		attrib.Nr = attrib_v1.Nr;
		attrib.ShortDescription = attrib_v1.ShortDescription;
		attrib.Description = attrib_v1.Description;
		attrib.Value = attrib_v1.Value;
		attrib.Unit = attrib_v1.Unit;
		attrib.ImsModState = attrib_v1.EImsModState_V1;
		attrib.ImsHighlight = attrib_v1.ImsHighlight;
		
		return attrib;
	}
	
	public static List<ArticleInfo> convertInfos(List<ArticleInfo_V1> infos_v1) {
		return F.translateNotNull(infos_v1, new F.Function<ArticleInfo_V1, ArticleInfo>() {
			@Override
			public ArticleInfo perform(ArticleInfo_V1 i_v1) {
				return convert(i_v1);
			}
		});
	}
	
	public static ArticleInfo convert(ArticleInfo_V1 info_v1) {
		ArticleInfo info = new ArticleInfo();
		
		info.Text = info_v1.InfoText;
		info.Article = info_v1.InfoArtBez;
		info.EInfoArt = info_v1.EInfoArt;
		
		return info;
	}
	
	/**
	 * References are keyed by the ERefType read from each source reference, and each value is
	 * converted with convert(ArticleReference_V1).
	 */
	public static Map<ERefType, List<ArticleReference>> convertReferences(List<ArticleReference_V1> refs_v1){
		
		return Utils.groupTranslateListNotNull(
				refs_v1,
				new Utils.Function<ArticleReference_V1, ERefType>(){
					@Override
					public ERefType perform(ArticleReference_V1 ref_v1) {
						return ref_v1.ERefType;
					}}, 
				new Utils.Function<ArticleReference_V1, ArticleReference>(){
					@Override
					public ArticleReference perform(ArticleReference_V1 ref_v1) {
						return convert(ref_v1);
					}});
	}
	
	public static ArticleReference convert(ArticleReference_V1 ref_v1){
		{
			ArticleReference ref = new ArticleReference();
			ref.RefNr = ref_v1.RefNr;
			ref.RefType = ref_v1.ERefType;
			
			ref.RefTypeBez = ref_v1.RefTypeBez;
			ref.HerstID = ref_v1.HerstID;
			ref.HerstBez = ref_v1.HerstBez;
			ref.RefParam = ref_v1.RefParam;
			ref.ImsState = ref_v1.EImsModState_V1;
			
			return ref;
		}
	}
	
	
	/**
	 * Returns null only when there are no V3 options and nothing is modified. Example: null
	 * options plus one attribute in a modified state yields a new object whose
	 * ModifiedByWholesaler is true and whose other flags keep their defaults.
	 */
	public static ArticleOptions convert(HArtOptions_V1 options_v1, 
			List<ArticleAttribute_V1> attributes_v1, 
			List<ArticleAttribute_V1> vehicleAttribs_v1, 
			List<ArticleReference_V1> refs_v1){
		
		boolean isModifiedByWholesaler = isModifiedByWholesaler(attributes_v1, vehicleAttribs_v1, refs_v1);
		
		if (options_v1 == null && !isModifiedByWholesaler){
			return null;
		}
		
		ArticleOptions options = new ArticleOptions();
		
		if (options_v1 != null){
			options.ShowInArticleList = options_v1.ShowInArticleList;
			options.Blocked = options_v1.Blocked;
			options.IgnoreInSearch = options_v1.IgnoreInSearch;
			options.Highlight = options_v1.Highlight;
			options.AddedByWholesaler = options_v1.AddedByWholesaler;
		}

		options.ModifiedByWholesaler = isModifiedByWholesaler;
		
		return options;
	}
	
	private static boolean isModifiedByWholesaler(
			List<ArticleAttribute_V1> attributes_v1, 
			List<ArticleAttribute_V1> vehicleAttribs_v1,
			List<ArticleReference_V1> refs_v1) {
		
		// Short-circuits: the vehicle attributes and the references are scanned only if the
		// earlier lists show no modification.
		return isImsStateModifiedAttributes(attributes_v1)
				|| isImsStateModifiedAttributes(vehicleAttribs_v1)
				|| isImsStateModifiedReferences(refs_v1);
	}
	
	/**
	 * A null list or a null state counts as unmodified. Any state other than NotModified returns
	 * true at once.
	 */
	private static boolean isImsStateModifiedAttributes(List<ArticleAttribute_V1> attributes_v1) {
		if (attributes_v1 != null) {
			for (ArticleAttribute_V1 a : attributes_v1) {
				if (a.EImsModState_V1 != null) {
					boolean isModified = a.EImsModState_V1 != EImsModState_V1.NotModified;
	
					if (isModified) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	
	
	/**
	 * Same rule as for attributes, applied to reference states.
	 */
	private static boolean isImsStateModifiedReferences(List<ArticleReference_V1> refs_v1) {
		if (refs_v1 != null) {
			for (ArticleReference_V1 a : refs_v1) {
				if (a.EImsModState_V1 != null) {
					boolean isModified = a.EImsModState_V1 != EImsModState_V1.NotModified;
	
					if (isModified) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * A null item yields null. List fields contribute only their first element, and empty or null
	 * lists leave the target field unset.
	 */
	public static Article convert(Item item) {
		if (item == null)
			return null;
		
		Article article = new Article();
		
		article.KArtNr = item.TraderPartNr;
		article.EArtNr = item.PartNr;
		article.EinspNr = F.defaultIfNull(item.SupplierId, 0L);
		
		// The number and description both come from the first generic part only.
		if (item.GenericPart != null && !item.GenericPart.isEmpty()) {
			article.GenArtNr = item.GenericPart.get(0).GenericPartNr;
			article.GenBez = item.GenericPart.get(0).Description;
		}

		if (item.Ean != null && !item.Ean.isEmpty()) {
			article.EANr = item.Ean.get(0);
		}

		article.ArtBez = item.Description;
		article.ArtStat = F.defaultIfNull(item.PartStatus, (short) 0);

		article.KzAt = F.toString(item.FlagAt);
		article.KzMat = F.toString(item.FlagMat);
		article.KzSb = F.toString(item.FlagSB);
		article.KzZub = F.toString(item.FlagZub);

		article.EinspBez = item.ShortCode;
		
		if (item.ReferenceNr != null && !item.ReferenceNr.isEmpty())
			article.OeList = item.ReferenceNr.get(0);

		return article;
	}
	
}
