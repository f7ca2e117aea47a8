/*
 * Turns a shop basket into a flat snapshot: each BasketArticle becomes a KfzBasketItem that holds
 * a KfzBasketArticle copy of its article, plus its ERP data and quantity. getKfzBasketItems
 * converts the whole article list, and getKfzBasketItem converts one entry. Both go through the
 * same convert overloads. The copy is shallow, so the options, info, attribute and reference
 * collections are shared with the source Article.
 */
package de.brilevia.modules.basket;

import de.brilevia.core.F;
import de.brilevia.modules.articleDetail.repository.data.ArticleAttribute;
import de.brilevia.modules.articleDetail.repository.data.ArticleInfo;
import de.brilevia.modules.articleDetail.repository.data.ArticleOptions;
import de.brilevia.modules.articleDetail.repository.data.ArticleReference;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.object.Article;
import de.brilevia.object.BasketArticle;
import de.brilevia.object.common.articleReference.ERefType;

import java.util.List;
import java.util.Map;

public class KfzBasket {
	public static KfzBasket getKfzBasketItems(Basket basket) {
		KfzBasket kfzBasket = new KfzBasket();
		// Each basket article is passed through convert; the resulting list becomes Items of the
		// new snapshot.
		kfzBasket.Items = F.translateNotNull(basket.getArticles(), new F.Function<BasketArticle, KfzBasketItem>() {
			@Override
			public KfzBasketItem perform(BasketArticle element) {
				return convert(element);
			}
		});

		return kfzBasket;
	}

	public static KfzBasketItem getKfzBasketItem(BasketArticle item) {
		return convert(item);
	}

	/**
	 * item.article must not be null, because convert(Article) dereferences it at once and would
	 * throw a NullPointerException.
	 */
	static KfzBasketItem convert(BasketArticle item) {
		KfzBasketItem basketItem = new KfzBasketItem();
		basketItem.Article = convert(item.article);
		basketItem.ErpData = item.ErpData;
		basketItem.Quantity = item.quantity;
		return basketItem;
	}

	/**
	 * Copies field by field with plain assignment, so list and map fields point at the same
	 * objects as the Article; changing them through the copy changes the original.
	 */
	static KfzBasketArticle convert(Article element) {
		KfzBasketArticle article = new KfzBasketArticle();
		article.GenArtNr = element.GenArtNr;
		article.GenBez = element.GenBez;
		article.VknId = element.VknId;
		article.EArtNr = element.EArtNr;
		article.ArtNr = element.ArtNr;
		article.EANr = element.EANr;
		article.KArtNr = element.KArtNr;
		article.ArtBez = element.ArtBez;
		article.ArtStat = element.ArtStat;
		article.KzAt = element.KzAt;
		article.KzMat = element.KzMat;
		article.KzSb = element.KzSb;
		article.KzZub = element.KzZub;
		article.EinspBez = element.EinspBez;
		article.EinspNr = element.EinspNr;
		article.Thumb = element.Thumb;
		article.OeList = element.OeList;
		article.ExistsStckl = element.ExistsStckl;
		article.ExistsZub = element.ExistsZub;
		article.Options = element.Options;
		article.Infos = element.Infos;
		article.VehicleInfos = element.VehicleInfos;
		article.Attributes = element.Attributes;
		article.VehicleAttributes = element.VehicleAttributes;
		article.References = element.References;
		return article;
	}

	/**
	 * Field names mirror Article one to one; a field added to Article appears here only after it
	 * is added both here and in convert.
	 */
	static class KfzBasketArticle {

		long GenArtNr;
		String GenBez;
		/** Vereintheitlichte Nummer */
		String VknId;
		String EArtNr;
		long ArtNr;
		String EANr;
		String KArtNr;
		String ArtBez;
		short ArtStat;

		String KzAt;
		String KzMat;
		String KzSb;
		String KzZub;
		String EinspBez;
		long EinspNr;
		String Thumb;
		String OeList;
		boolean ExistsStckl;
		boolean ExistsZub;

		ArticleOptions Options;

		List<ArticleInfo> Infos;

		List<ArticleInfo> VehicleInfos;

		List<ArticleAttribute> Attributes;

		List<ArticleAttribute> VehicleAttributes;

		Map<ERefType, List<ArticleReference>> References;
	}

	static class KfzBasketItem {

		KfzBasketArticle Article;
		ErpData ErpData;
		int Quantity;
	}

	/**
	 * Stays null until getKfzBasketItems assigns the converted list.
	 */
	public List<KfzBasketItem> Items;
}
