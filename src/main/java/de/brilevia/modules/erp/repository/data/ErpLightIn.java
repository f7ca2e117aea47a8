/*
 * Acts as a lightweight request key for one ERP article query: identifiers, quantity and optional
 * stock location, plus the Article it was built from. Equality and hashing use only the five value
 * fields and never the article reference. Keys built from different Article objects with the same
 * numbers therefore compare equal, while the same article with another quantity gives a distinct
 * key.
 */
package de.brilevia.modules.erp.repository.data;

import de.brilevia.modules.offers.repository.data.Offer;
import de.brilevia.object.Article;

public class ErpLightIn
{
    /**
     * Final, so the object that ErpDataLoaderHelper locks on and stores data into cannot change
     * for a given key.
     */
    public final Article article;
    public String ArticleId;
    public Long TecDocId;
    public String ManufacturerId;
    public Integer Quantity;
    public String StockLocationId;

    public ErpLightIn(Article article)
    {
        this.article = article;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ErpLightIn that = (ErpLightIn) o;

        // Each field is compared null-safely, and two nulls count as equal.
        if (ArticleId != null ? !ArticleId.equals(that.ArticleId) : that.ArticleId != null) return false;
        if (TecDocId != null ? !TecDocId.equals(that.TecDocId) : that.TecDocId != null) return false;
        if (ManufacturerId != null ? !ManufacturerId.equals(that.ManufacturerId) : that.ManufacturerId != null)
            return false;

        if (Quantity != null ? !Quantity.equals(that.Quantity) : that.Quantity != null)
            return false;

        return !(StockLocationId != null ? !StockLocationId.equals(that.StockLocationId) : that.StockLocationId != null);

    }

    @Override
    public int hashCode()
    {
        // Uses the same fields and order as equals, with null counting as 0. For example, with
        // only ArticleId "A" set the result is 65 multiplied by 31 four times, wrapping on int
        // overflow.
        int result = ArticleId != null ? ArticleId.hashCode() : 0;
        result = 31 * result + (TecDocId != null ? TecDocId.hashCode() : 0);
        result = 31 * result + (ManufacturerId != null ? ManufacturerId.hashCode() : 0);
        result = 31 * result + (Quantity != null ? Quantity.hashCode() : 0);
        result = 31 * result + (StockLocationId != null ? StockLocationId.hashCode() : 0);
        return result;
    }

    public static ErpLightIn fromArticle(Article article, int quantity)
    {
        return fromArticle(article, quantity, null);
    }

    /**
     * Copies KArtNr, EArtNr and EinspNr into ArticleId, ManufacturerId and TecDocId. The article
     * must be non-null because its fields are read.
     */
    public static ErpLightIn fromArticle(Article article, int quantity, String stockLocationId)
    {
        ErpLightIn res = new ErpLightIn(article);
        res.ArticleId = article.KArtNr;
        res.ManufacturerId = article.EArtNr;
        res.TecDocId = article.EinspNr;
        res.Quantity = quantity;
        res.StockLocationId = stockLocationId;

        return res;
    }

    /**
     * Uses the offer's ERP article with quantity 1 and no stock location.
     */
    public static ErpLightIn fromOffer(Offer offer)
    {
        return fromArticle(offer.getErpArticle(), 1);
    }

}
