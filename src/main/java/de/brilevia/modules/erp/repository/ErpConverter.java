/*
 * Translates between the app's article and basket objects and the ERP web service DTOs in both
 * directions. Outgoing, ErpLightIn entries and basket articles become RequestedItem_V1 requests,
 * and each is tagged with a context-id memo when the user config enables TM Connect. Incoming,
 * Item_V1 responses are mapped into Item trees, recursing through alternative and deposit items,
 * and into ErpData summaries that pick promotion, purchase and sales prices by price code and
 * derive a quantity division. A default currency code and the flag for blanking zero stock
 * quantities are threaded through the nested conversions, packed into an ArrayKey wherever a
 * two-argument callback has to carry them.
 */
package de.brilevia.modules.erp.repository;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.enums.erp.EPriceCode;
import de.brilevia.modules.erp.repository.data.AvailState;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.repository.data.GenericPart;
import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.modules.erp.repository.data.Location;
import de.brilevia.modules.erp.repository.data.Price;
import de.brilevia.modules.erp.repository.data.PriceValue;
import de.brilevia.modules.erp.repository.data.Quantity;
import de.brilevia.modules.erp.repository.ws.data.AvailState_V1;
import de.brilevia.modules.erp.repository.ws.data.GenericPart_V1;
import de.brilevia.modules.erp.repository.ws.data.Item_V1;
import de.brilevia.modules.erp.repository.ws.data.KeyValueItem_V1;
import de.brilevia.modules.erp.repository.ws.data.Location_V1;
import de.brilevia.modules.erp.repository.ws.data.Price_V1;
import de.brilevia.modules.erp.repository.ws.data.Quantity_V1;
import de.brilevia.modules.erp.repository.ws.data.RequestedItem_V1;
import de.brilevia.object.Article;
import de.brilevia.object.BasketArticle;
import de.brilevia.tools.ArrayKey;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ErpConverter {

    /**
     * Every entry is built with the same context id, so all requests from one call carry the same
     * context memo.
     */
    public static List<RequestedItem_V1> fromErpLightIns(List<ErpLightIn> erpLightIns, EContextId contextId) {

        return F.translateNotNull(erpLightIns, contextId, new F.Function2<ErpLightIn, EContextId, RequestedItem_V1>() {
            @Override
            public RequestedItem_V1 perform(ErpLightIn erpLightIn, EContextId contextId) {
                return fromErpLightIn(erpLightIn, contextId);
            }
        });
    }

    /**
     * An entry that carries an Article is built from the full article data. Otherwise only its
     * three identifiers and the quantity are sent. In the article branch Quantity is unboxed, so
     * it must not be null there.
     */
    static RequestedItem_V1 fromErpLightIn(ErpLightIn erpLightIn, EContextId contextId) {
        if (erpLightIn.article != null) {
            return fromArticle(erpLightIn.article, erpLightIn.Quantity.intValue(), contextId);
        } else {
            RequestedItem_V1 result = new RequestedItem_V1();
            result.PartNr = erpLightIn.ManufacturerId;
            result.SupplierId = erpLightIn.TecDocId;
            result.TraderPartNr = erpLightIn.ArticleId;
            result.RequestedQuantity = new Quantity_V1();
            result.RequestedQuantity.Value = erpLightIn.Quantity;
            setMemo(result, contextId);
            return result;
        }
    }

    /**
     * Shortcut for requests that have no location and no prices.
     */
    static RequestedItem_V1 fromArticle(Article article, int quantity, EContextId contextId) {
        return fromArticle(article, quantity, null, false, contextId);
    }


    /**
     * Deposit lines are never sent as entries of their own. Each is nested under the
     * DepositArticles of every main article whose DepositArticlesKeys name its Key. For example, a
     * basket holding a battery with one deposit key plus the matching deposit line yields a single
     * request, and that request's DepositArticles holds the deposit entry. The result keeps basket
     * order minus the deposit lines.
     */
    public static List<RequestedItem_V1> fromBasket(List<BasketArticle> basketArticles, String location, boolean setPrices, EContextId contextId) {
        List<RequestedItem_V1> result = new ArrayList<RequestedItem_V1>();
        for (BasketArticle basketArticle : basketArticles) {
            // Deposit lines are skipped here because they only appear nested under the article
            // that references them.
            if (true == basketArticle.IsDepositArticle) {
                continue;
            }

            RequestedItem_V1 dto     = fromArticle(basketArticle.article, basketArticle.getQuantity(), location, setPrices, contextId);
            int              pledges = F.count(basketArticle.DepositArticlesKeys);

            if (pledges > 0) {
                // The list is sized by the number of keys, but it can end up with more or fewer
                // entries depending on how many basket lines match.
                dto.DepositArticles = new ArrayList<RequestedItem_V1>(pledges);

                // For each key the whole basket is scanned. A key that matches several lines adds
                // each of them, and a key that matches none adds nothing.
                for (ArrayKey pledgeKey : basketArticle.DepositArticlesKeys) {
                    for (BasketArticle basketArticlePledge : basketArticles) {
                        if (pledgeKey.equals(basketArticlePledge.Key)) {
                            RequestedItem_V1 pledge = fromArticle(basketArticlePledge.article, basketArticlePledge.quantity, location, setPrices, contextId);
                            dto.DepositArticles.add(pledge);
                        }
                    }
                }
            }
            result.add(dto);
        }
        return result;
    }

    /**
     * @param article (not {@code null!})
     * @param quantity
     * @param setPrices include most recent prices from {@link Article#getErpData(int)} if not {@code null}
     */
    static RequestedItem_V1 fromArticle(Article article, int quantity, String location, boolean setPrices, EContextId contextId) {
        // Copies the article's identifying and descriptive fields into a fresh request, together
        // with the given location and quantity.
        RequestedItem_V1 result = new RequestedItem_V1();
        result.Location = location;
        GenericPart_V1 genericPart = new GenericPart_V1();
        genericPart.GenericPartNr = article.GenArtNr;
        genericPart.Description = article.GenBez;
        // The generic part is always sent as a one-element list built from GenArtNr and GenBez.
        result.GenericPart = Arrays.asList(genericPart);
        result.PartNr = article.EArtNr;

        // Ean is only set when the article has an EAN number, so otherwise the field stays unset
        // instead of holding a list with a null in it.
        if (article.EANr != null) {
            result.Ean = Arrays.asList(article.EANr);
        }
        result.TraderPartNr = article.KArtNr;
        result.Description = article.ArtBez;
        result.PartStatus = article.ArtStat;

        // Each flag goes through Utils.toByte, with (byte) 0 given as the default value.
        result.FlagAt = Utils.toByte(article.KzAt, (byte) 0);
        result.FlagMat = Utils.toByte(article.KzMat, (byte) 0);
        result.FlagSB = Utils.toByte(article.KzSb, (byte) 0);
        result.FlagZub = Utils.toByte(article.KzZub, (byte) 0);

        result.ShortCode = article.EinspBez;
        result.SupplierId = article.EinspNr;
        // Like Ean, ReferenceNr stays unset when the article has no OE list.
        if (article.OeList != null) {
            result.ReferenceNr = Arrays.asList(article.OeList);
        }
        result.RequestedQuantity = new Quantity_V1();
        result.RequestedQuantity.Value = quantity;

        // Prices are attached only when they are requested and the article's ERP data for this
        // quantity exists without an exception. PricesDTO is filled by convertErpData only in
        // standard order mode, so outside that mode this copies null.
        if (setPrices) {
            ErpData erpData = article.getErpData(quantity);
            if (erpData != null && erpData.Exception == null) {
                result.Prices = erpData.PricesDTO;
            }
        }
        // The memo is added last, after all other fields are set.
        setMemo(result, contextId);
        return result;
    }

    /**
     * Appends one context-id line per call when TM Connect is on. The Memo list is created lazily,
     * so any memo lines already present are kept. For example, a context id whose getId() returns
     * 5 appends the line <ContextId>5</ContextId>.
     */
    static void setMemo(RequestedItem_V1 requestedItem_V1, EContextId contextId) {
        if (TeccatApp.getAppContext().getConfig().getUserConfig().isTMConnect()) {
            if (requestedItem_V1.Memo == null) {
                requestedItem_V1.Memo = new ArrayList<>();
            }
            requestedItem_V1.Memo.add(String.format("<ContextId>%s</ContextId>", contextId.getId()));
        }
    }

    /**
     * Both per-call settings travel to the callback packed in an ArrayKey: index 0 is the currency
     * code and index 1 is the boxed flag. They are unpacked again with casts by the same indexes.
     */
    static List<Item> convertItems(List<Item_V1> items, final String defaultCurrencyCode, final boolean removeQuantityOfStockLocationIfZero) {
        return F.translateNotNull(items, new ArrayKey(defaultCurrencyCode, Boolean.valueOf(removeQuantityOfStockLocationIfZero)), new F.Function2<Item_V1, ArrayKey, Item>() {

            @Override
            public Item perform(Item_V1 source, ArrayKey arg) {
                return convert(source, ((String) ArrayKey.get(arg, 0)), ((Boolean) ArrayKey.get(arg, 1)).booleanValue());
            }
        });
    }

    /**
     * Builds an Item recursively. Alternative and deposit items are converted with the same
     * currency and zero-stock settings as their parent. A null source yields null, so a non-null
     * source always yields a non-null Item.
     */
    public static Item convert(Item_V1 source, String defaultCurrencyCode, boolean removeQuantityOfStockLocationIfZero) {
        if (source == null)
            return null;

        Item target = new Item();
        // The division comes from the first quantity entry of the raw response; see
        // getQuantityDivision.
        target.QuantityDivision = getQuantityDivision(source);
        target.AlternativeItems = convertItems(source.AlternativeItems, defaultCurrencyCode, removeQuantityOfStockLocationIfZero);
        target.AvailState = convert(source.AvailState);
        target.Locations = convertLocations(source.Locations, removeQuantityOfStockLocationIfZero);
        target.Prices = convertPrices(source.Prices, defaultCurrencyCode);
        target.Quantities = convertQuantities(source.Quantities);
        target.TraderPartNr = source.TraderPartNr;
        target.SupplierId = source.SupplierId;
        target.PartNr = source.PartNr;
        target.GenericPart = convertGenericParts(source.GenericPart);
        target.Ean = source.Ean;
        target.ShortCode = source.ShortCode;
        target.Description = source.Description;
        target.FlagSB = source.FlagSB;
        target.FlagMat = source.FlagMat;
        target.FlagAt = source.FlagAt;
        target.FlagZub = source.FlagZub;
        target.PartStatus = source.PartStatus;
        target.ReferenceNr = source.ReferenceNr;

        // Each server status pair is passed through F.put, and its return value is stored back
        // into StatusInformations.
        if (F.count(source.StatusInformations) > 0) {
            for (KeyValueItem_V1 info : source.StatusInformations) {
                target.StatusInformations = F.put(target.StatusInformations, info.Key, info.Value);
            }
        }

        // Memo lines from the response are folded into the same status map as one CRLF-joined
        // entry under the key DATA-MEMO. This entry is added after the server's own status pairs.
        if (F.count(source.Memo) > 0) {
            target.StatusInformations = F.put(target.StatusInformations, "DATA-MEMO", Utils.join(source.Memo, "\r\n"));
        }

        target.DepositArticles = convertItems(source.DepositArticles, defaultCurrencyCode, removeQuantityOfStockLocationIfZero);
        return target;
    }

    static AvailState convert(AvailState_V1 source) {
        if (source == null)
            return null;

        AvailState target = new AvailState();
        target.AvailDescription = source.AvailDescription;
        target.AvailIconUrl = source.AvailIconUrl;
        target.Availstate = source.Availstate;
        return target;
    }

    /**
     * Flattens locations: each Location_V1 can expand into several Location rows, one per quantity
     * entry. Locations without quantities contribute nothing. A null source gives null, while an
     * empty source gives an empty list.
     */
    static List<Location> convertLocations(List<Location_V1> source, boolean removeQuantityOfStockLocationIfZero) {
        if (source == null)
            return null;

        List<Location> target = new ArrayList<Location>();

        for (Location_V1 l : source) {
            List<Location> ls = convert(l, removeQuantityOfStockLocationIfZero);
            if (ls != null) {
                target.addAll(ls);
            }
        }

        return target;
    }

    /**
     * Produces one Location per quantity entry, and all of them share the location's id, name and
     * title. Returns null when Quantities is null.
     */
    static List<Location> convert(Location_V1 source, boolean removeQuantityOfStockLocationIfZero) {
        if (source == null)
            return null;

        if (source.Quantities != null) {
            List<Location> targets = new ArrayList<Location>(F.count(source.Quantities));

            for (Quantity_V1 q : source.Quantities) {
                Location target = new Location();
                target.Id = source.Id;
                // Name defaults to the id. When a name exists, Name becomes the id and the name
                // joined by a space: Id "12" and Name "Main" give "12 Main". A null id is replaced
                // by an empty string, which leaves a leading space.
                target.Name = source.Id;
                if (source.Name != null) {
                    target.Name = String.format("%s %s", F.defaultIfNull(target.Id, ""), source.Name);
                }

                // Title comes from the location's description, while Description comes from the
                // individual quantity entry.
                target.Title = source.Description;
                target.Description = q.Description;

                Integer quantity = q.Value;
                // With the zero-stock option on, a null or 0 quantity is dropped, so only the unit
                // is shown.
                if (removeQuantityOfStockLocationIfZero) {
                    if (F.defaultIfNull(quantity, 0).intValue() == 0)
                        quantity = null;
                }

                // PackingUnit is preferred, and QuantityUnit is used when PackingUnit is null or
                // empty.
                String quantityUnit = F.defaultIfNullOrEmpty(q.PackingUnit, q.QuantityUnit);

                // Examples: quantity 5 with unit "St" gives "5 St"; a dropped quantity with unit
                // "St" gives just "St"; with no unit the bare quantity is turned into text by
                // F.toString.
                if (quantityUnit != null) {
                    if (quantity != null) {
                        target.Quantity = String.format("%s %s", quantity, quantityUnit);
                    } else {
                        target.Quantity = quantityUnit;
                    }
                } else {
                    target.Quantity = F.toString(quantity);
                }

                // Availability text and icon are taken per quantity entry, not from the location.
                if (q.AvailState != null) {
                    target.AvailabilityDescription = q.AvailState.AvailDescription;
                    target.AvailabilityIcon = q.AvailState.AvailIconUrl;
                }

                target.ExpectedDeliveryTime = q.ExpectedDeliveryTime;

                targets.add(target);
            }

            return targets;
        } else {
            return null;
        }
    }

    static List<Quantity> convertQuantities(List<Quantity_V1> source) {
        return F.translateNotNull(source, new F.Function<Quantity_V1, Quantity>() {

            @Override
            public Quantity perform(Quantity_V1 genericPart_V1) {
                return convert(genericPart_V1);
            }
        });
    }

    static Quantity convert(Quantity_V1 source) {
        if (source == null)
            return null;

        Quantity target = new Quantity();
        target.Description = source.Description;
        target.Value = source.Value;
        return target;
    }

    static List<Price> convertPrices(List<Price_V1> source, final String defaultCurrencyCode) {
        return F.translateNotNull(source, defaultCurrencyCode, new F.Function2<Price_V1, String, Price>() {

            @Override
            public Price perform(Price_V1 price_V1, String defaultCurrencyCode) {
                return convert(price_V1, defaultCurrencyCode);
            }
        });
    }

    static Price convert(Price_V1 source, String defaultCurrencyCode) {
        if (source == null)
            return null;

        Price target = new Price();
        target.Description = source.Description;
        target.PriceCode = source.PriceCode;
        target.TaxIncluded = source.TaxIncluded;
        target.VAT = source.VAT;
        target.Value = source.Value;
        // Each price falls back to the default currency code when its own currency code is null or
        // empty.
        target.CurrencyCode = F.defaultIfNullOrEmpty(source.CurrencyCode, defaultCurrencyCode);
        return target;
    }

    static List<GenericPart> convertGenericParts(List<GenericPart_V1> source) {
        return F.translateNotNull(source, new F.Function<GenericPart_V1, GenericPart>() {

            @Override
            public GenericPart perform(GenericPart_V1 genericPart_V1) {
                return convert(genericPart_V1);
            }
        });
    }

    static GenericPart convert(GenericPart_V1 source) {
        if (source == null)
            return null;

        GenericPart target = new GenericPart();
        target.GenericPartNr = source.GenericPartNr;
        target.Description = source.Description;
        return target;
    }

    /**
     * Reads the default currency and the standard order mode flag once from the config. It packs
     * them with the two caller flags into an ArrayKey in the order currency, standard mode,
     * zero-stock flag, bonus flag. The callback unpacks them by the same indexes, so both sides
     * must stay in step.
     */
    static List<ErpData> convertErpData(final AppContext appContext, List<Item_V1> source, final boolean removeQuantityOfStockLocationIfZero, boolean EnableBonusCalculation) {
        final String defaultCurrencyCode = appContext.getConfig().getDefaultCurrencyCode();
        final boolean standardOrderMode = appContext.getConfig().getUserConfig().isDVSE_ERP_StandardOrderMode();
        return F.translateNotNull(source, new ArrayKey(defaultCurrencyCode, standardOrderMode, removeQuantityOfStockLocationIfZero, EnableBonusCalculation), new F.Function2<Item_V1, ArrayKey, ErpData>() {
            @Override
            public ErpData perform(Item_V1 arg1, ArrayKey arg2) {
                return convertErpData(arg1, ((String) ArrayKey.get(arg2, 0)), ((Boolean) ArrayKey.get(arg2, 1)), ((Boolean) ArrayKey.get(arg2, 2)), ((Boolean) ArrayKey.get(arg2, 3)));
            }
        });
    }

    /**
     * Builds the price summary, quantity and availability from the raw response, then embeds the
     * fully converted Item. A null source yields null.
     */
    static ErpData convertErpData(Item_V1 source, String defaultCurrencyCode, boolean standardOrderMode, boolean removeQuantityOfStockLocationIfZero, boolean EnableBonusCalculation) {
        if (source == null) {
            return null;
        }
        ErpData erpData = new ErpData();

        if (source.Prices != null) {
            for (Price_V1 price : source.Prices) {
                // Only promotion, ek and vk codes are mapped, and other codes are ignored. A later
                // price with the same code overwrites an earlier one. These PriceValues keep the
                // response's own currency code without the default fallback that convert applies.
                switch (EPriceCode.get(price.PriceCode)) {
                    case promotion:
                        //aktionspreis
                        erpData.PromotionPrice = new PriceValue(price.Value, price.CurrencyCode);
                        break;
                    case ek:
                        //einkaufspreis
                        erpData.PurchasePrice = new PriceValue(price.Value, price.CurrencyCode);
                        break;
                    case vk:
                        // VK-Preis
                        erpData.SalesPrice = new PriceValue(price.Value, price.CurrencyCode);
                        break;
                    default:
                }
            }
        }

        // Quantity prefers the requested quantity and falls back to the first listed quantity.
        // When neither exists it stays unset.
        if (source.RequestedQuantity != null) {
            erpData.Quantity = source.RequestedQuantity.Value;
        } else if (source.Quantities != null && !source.Quantities.isEmpty()) {
            erpData.Quantity = source.Quantities.get(0).Value;
        }

        erpData.Division = getQuantityDivision(source);

        if (source.AvailState != null) {
            erpData.AvailIconUrl = source.AvailState.AvailIconUrl;
            erpData.AvailDescription = source.AvailState.AvailDescription;
            erpData.Availability = source.AvailState.Availstate;
        }

        // The Item is never null here because source is non-null, and the StatusInformations read
        // below depends on that.
        erpData.Item = convert(source, defaultCurrencyCode, removeQuantityOfStockLocationIfZero);

        // The raw price DTOs are kept only in standard order mode. fromArticle sends them back as
        // the prices of a request.
        if (standardOrderMode) {
            erpData.PricesDTO = source.Prices;
        }

        erpData.StatusInformations = erpData.Item.StatusInformations;
        // IsCompleteHint carries the caller's bonus flag. ErpDataLoader passes true only for
        // requests with a single item.
        erpData.IsCompleteHint = EnableBonusCalculation;

        return erpData;
    }

    /**
     * Rebuilds ErpData from an Item that is already converted, using the same price-code mapping
     * and quantity choice as the Item_V1 overload. Here, though, the division is taken from
     * QuantityDivision, the Item itself is kept, PricesDTO is not set and IsCompleteHint is always
     * true.
     */
    public static ErpData convertErpData(Item source) {
        if (source == null) {
            return null;
        } else {
            ErpData target = new ErpData();

            if (source.Prices != null) {

                for (Price entry : source.Prices) {

                    // PriceCode is unboxed with shortValue, so every price in the list must carry
                    // one.
                    switch (EPriceCode.get(entry.PriceCode.shortValue())) {
                        case promotion:
                            //aktionspreis
                            target.PromotionPrice = new PriceValue(entry.Value, entry.CurrencyCode);
                            break;

                        case ek:
                            //einkaufspreis
                            target.PurchasePrice = new PriceValue(entry.Value, entry.CurrencyCode);
                            break;

                        case vk:
                            // VK-Preis
                            target.SalesPrice = new PriceValue(entry.Value, entry.CurrencyCode);
                            break;
                        default:
                    }
                }
            }

            if (source.RequestedQuantity != null) {
                target.Quantity = F.toInteger(source.RequestedQuantity.Value);
            } else if (source.Quantities != null && !source.Quantities.isEmpty()) {
                target.Quantity = F.toInteger(source.Quantities.get(0).Value);
            }

            target.Division = source.QuantityDivision;
            if (source.AvailState != null) {
                target.AvailIconUrl = source.AvailState.AvailIconUrl;
                target.AvailDescription = source.AvailState.AvailDescription;
                target.Availability = source.AvailState.Availstate;
            }

            target.Item = source;
            target.StatusInformations = source.StatusInformations;
            target.IsCompleteHint = true;

            return target;
        }
    }

    /**
     * Derives the order multiple from the first quantity entry: its Division, or 1 when that is
     * null. A Division of 0 with MaxQuantity exactly 999999 switches to MinQuantity instead, and
     * the final F.defaultIfEquals maps any remaining 0 to 1. Examples: Division 5 gives 5;
     * Division 0 with MaxQuantity 999999 and MinQuantity 4 gives 4; Division 0 with any other
     * MaxQuantity gives 1. No quantities at all gives 1.
     */
    static int getQuantityDivision(Item_V1 erp) {
        int result = 1;
        if (erp != null && F.count(erp.Quantities) > 0) {
            Quantity_V1 firstQuantity = erp.Quantities.get(0);
            result = F.defaultIfNull(F.toInteger(firstQuantity.Division), 1);
            if (result == 0) {
                if (firstQuantity.MaxQuantity != null && firstQuantity.MaxQuantity.doubleValue() == 999999d) { //no division given: use minquantity for multiples
                    result = F.defaultIfNull(F.toInteger(firstQuantity.MinQuantity), 1);
                }
            }
        }
        return F.defaultIfEquals(result, 0, 1);
    }

}
