/*
 * Shows a single offer as an image, an optional web link, a price and a basket button inside the
 * given container. The constructor inflates the layout and wires the click handlers; refresh()
 * then starts three independent loads (price background, price, offer image). The price comes from
 * the offer itself or, failing that, from an ERP lookup whose result is kept in erpData. The
 * basket action later passes that same erpData with each article, so a basket click before the ERP
 * result arrives adds articles with null ERP data. Any article loader still running is cancelled
 * in onDestroy.
 */
package de.brilevia.modules.offers.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.erp.ErpModule;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.repository.data.PriceValue;
import de.brilevia.modules.offers.repository.data.Offer;
import de.brilevia.object.Article;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Notify;
import de.brilevia.ui.ImageFullscreen;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;

import java.util.Arrays;
import java.util.List;

public class OfferController extends StatelessController
{
    Offer offer;
    ErpData erpData;
    IDataLoader<Void, List<Article>> offerArticleDataLoader;
    IDataLoader<String, Bitmap> offerImageDataLoader;
    IDataLoader<String, Bitmap> priceBackgroundImageDataLoader;

    public OfferController(AppContext context, ViewGroup container, Offer offer)
    {
	super(context, container);
	this.offer = offer;
	init();
    }

    /**
     * The layout must be inflated before setWebLinkVisibility and initEventHandlers, because both
     * look up views inside the container.
     */
    void init()
    {
	offerImageDataLoader = appContext.getBitmapDataLoader();
	priceBackgroundImageDataLoader = appContext.getBitmapDataLoader();

	LayoutInflater inflater = LayoutInflater.from(getContext());
	inflater.inflate(R.layout.offer_controller, container, true);

	setWebLinkVisibility();

	initEventHandlers();
    }

    void initEventHandlers()
    {
	Utils.ViewHolder.get(container, R.id.offerImage).setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v)
	    {
		onClickOffer();
	    }
	});

	Utils.ViewHolder.get(container, R.id.webLink).setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v)
	    {
		onWebLinkClick();
	    }
	});

	Utils.ViewHolder.get(container, R.id.basket).setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v)
	    {
		onBasketClick();
	    }
	});

    }

    @Override
    public void refresh()
    {
	// These loads run independently; each callback updates only its own views.
	loadPriceBackgroundImage();
	loadPrice();
	loadOfferImage();
    }

    @Override
    protected void onDestroy()
    {
	offerImageDataLoader.cancel();
	priceBackgroundImageDataLoader.cancel();
	if (offerArticleDataLoader != null)
	    offerArticleDataLoader.cancel();
    }

    void loadPriceBackgroundImage()
    {
	// When a background bitmap arrives, it is set behind the details, and the price text colour is
	// taken from F.getBlackOrWhite on that bitmap. If the load yields no bitmap, the layout's
	// defaults stay.
	priceBackgroundImageDataLoader.load(offer.PriceBackgroundImage, new LoaderCallback<Bitmap>() {

	    @Override
	    public void perform(F.AsyncResult<Bitmap> result)
	    {
		Bitmap bitmap = result.Data;
		if (bitmap != null)
		{
		    Utils.ViewHolder.get(container, R.id.detailContainer).setBackgroundDrawable(new BitmapDrawable(bitmap));
		    ((TextView) Utils.ViewHolder.get(container, R.id.price)).setTextColor(F.getBlackOrWhite(bitmap).intValue());
		}
	    }
	}, new F.Action<String>() {

	    @Override
	    public void perform(String source)
	    {

	    }
	});
    }

    void loadOfferImage()
    {
	// The second action shows the loading bar and the result callback hides it again. A missing
	// bitmap shows the not_found drawable instead.
	offerImageDataLoader.load(offer.FullName, new LoaderCallback<Bitmap>() {

	    @Override
	    public void perform(F.AsyncResult<Bitmap> result)
	    {
		Utils.setLoadingBarVisibility(container, false);
		Bitmap bitmap = result.Data;
		if (bitmap != null)
		    ((ImageView) Utils.ViewHolder.get(container, R.id.offerImage)).setImageBitmap(bitmap);
		else
		    ((ImageView) Utils.ViewHolder.get(container, R.id.offerImage)).setImageResource(R.drawable.not_found);
	    }
	}, new F.Action<String>() {

	    @Override
	    public void perform(String source)
	    {
		Utils.setLoadingBarVisibility(container, true);
	    }
	});
    }

    void loadPrice()
    {
	// A non-zero price stored on the offer is shown directly and no ERP request is made, so
	// erpData stays null in that case.
	if (showPrice(getPrice(offer)))
	    return;

	ErpModule erp = appContext.getModule(ErpModule.class);
	erp.getErpDataLoader(EContextId.ContextID_1).load(ErpLightIn.fromOffer(offer), new LoaderCallback<ErpData>() {

	    @Override
	    public void perform(F.AsyncResult<ErpData> result)
	    {
		// erpData is assigned only after the price is shown, and it is assigned even when the
		// result is null.
		Utils.ViewHolder.get(container, R.id.progressBarPrice).setVisibility(View.GONE);
		showPrice(getPrice(result.Data));
		erpData = result.Data;
	    }
	}, new F.Action<ErpLightIn>() {

	    @Override
	    public void perform(ErpLightIn source)
	    {
		Utils.ViewHolder.get(container, R.id.progressBarPrice).setVisibility(View.VISIBLE);
	    }
	});
    }

    /**
     * Returns whether a price text was shown; the basket button is visible only in that case.
     */
    boolean showPrice(PriceValue price)
    {
	String txt = getDisplayPrice(price);
	((TextView) Utils.ViewHolder.get(container, R.id.price)).setText(txt);
	boolean visible = txt != null;
	Utils.ViewHolder.get(container, R.id.basket).setVisibility(visible ? View.VISIBLE : View.GONE);
	return visible;
    }

    PriceValue getPrice(ErpData erpData)
    {
	return erpData != null ? erpData.PurchasePrice : null;
    }

    PriceValue getPrice(Offer offer)
    {
	// A price of exactly 0 counts as no price, which sends loadPrice on to the ERP lookup.
	return offer.Price != 0 ? new PriceValue(Double.valueOf(offer.Price), null) : null;
    }

    String getDisplayPrice(PriceValue price)
    {
	String result = null;
	// Null is returned for an empty price or a value of 0.0. Otherwise a missing currency falls
	// back to the configured default, e.g. value 12.5 with Currency null is formatted in the
	// default currency code.
	if (!PriceValue.isNullOrEmpty(price) && !price.Value.equals(0.0))
	    result = Utils.formatCurrencyValue(price.Value, F.defaultIfNullOrEmpty(price.Currency, appContext.getConfig().getDefaultCurrencyCode()));

	return result;
    }

    void setWebLinkVisibility()
    {
	boolean web = offer.getUrl() != null;
	Utils.ViewHolder.get(container, R.id.webLink).setVisibility(web ? View.VISIBLE : View.GONE);
    }

    void onClickOffer()
    {
	Intent intent = new Intent(getContext(), ImageFullscreen.class);
	intent.putExtra("IMAGE_URL_KEY", offer.FullName);
	// The hash of FullName serves as the unique name, so the same image always gets the same key.
	intent.putExtra("IMAGE_UNIQUE_NAME_KEY", String.valueOf(offer.FullName.hashCode()));
	getContext().startActivity(intent);
    }

    void onWebLinkClick()
    {
	Uri uri = offer.getUrl();
	if (uri != null)
	{
	    Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.setData(uri);
	    try
	    {
		// Starting the view intent can fail, for example when no app handles the URI; the
		// exception is only logged.
		getContext().startActivity(intent);
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
	    }
	}
    }

    void onBasketClick()
    {
	if (offer != null)
	{
	    // The button stays disabled until the article lookup answers, so repeated taps cannot
	    // start parallel adds.
	    Utils.ViewHolder.get(container, R.id.basket).setEnabled(false);
	    getArticles(new Utils.Action<List<Article>>() {
		@Override
		public void perform(List<de.brilevia.object.Article> articles)
		{
		    Utils.ViewHolder.get(container, R.id.basket).setEnabled(true);
		    addArticlesToBasket(articles);
		}
	    });
	}
    }

    void getArticles(final Utils.Action<List<Article>> callback)
    {
	searchArticles(new LoaderCallback<List<de.brilevia.object.Article>>() {
	    @Override
	    public void perform(F.AsyncResult<List<de.brilevia.object.Article>> result)
	    {
		List<de.brilevia.object.Article> articles = result.Data;
		if (!F.isNullOrEmpty(articles))
		    callback.perform(articles);
		else
		{
		    // no article found for the offer: fall back to a generated one
		    Article article = generateArticle();
		    // generateArticle may return null, and the callback then receives null.
		    // addArticlesToBasket ignores that, but the button is still re-enabled.
		    articles = article != null ? Arrays.asList(article) : null;
		    callback.perform(articles);
		}
	    }
	});
    }

    Article generateArticle()
    {
	Article article = null;
	// An article is generated only when the trader id is 382 or KatNr is 52. When both match, the
	// trader-id branch wins in each of the checks below.
	if (appContext.getConfig().getClientConfig().getTraderId().intValue() == 382 || appContext.getConfig().getClientConfig().getKatNr().intValue() == 52)
	{
	    article = new Article();
	    if (offer.ModeArtNr == 0)
	    {
		if (appContext.getConfig().getClientConfig().getTraderId().intValue() == 382)
		    article.KArtNr = new StringBuilder(offer.Artikelnummer).insert(3, ".").insert(6, ".").toString();
		else if (appContext.getConfig().getClientConfig().getKatNr().intValue() == 52)
		    article.KArtNr = offer.Artikelnummer;

		article.EArtNr = "";
	    }
	    else
	    {
		article.KArtNr = "";
		if (appContext.getConfig().getClientConfig().getTraderId().intValue() == 382)
		    article.EArtNr = new StringBuilder(offer.Artikelnummer).insert(3, ".").insert(6, ".").toString();
		else if (appContext.getConfig().getClientConfig().getKatNr().intValue() == 52)
		    article.EArtNr = offer.Artikelnummer;
	    }

	    if (appContext.getConfig().getClientConfig().getTraderId().intValue() == 382)
		article.EinspBez = "Example Parts AG";
	    else if (appContext.getConfig().getClientConfig().getKatNr().intValue() == 52)
		article.EinspBez = "ExampleCat";

	    article.ArtBez = getString(R.string.textGeneratedItem);
	    article.EinspNr = offer.EinspNr;
	    article.Thumb = offer.FullName;
	    article.IsGenerated = true;
	}

	return article;
    }

    void addArticlesToBasket(List<Article> articles)
    {
	if (!F.isNullOrEmpty(articles))
	{
	    BasketModule module = BasketModule.get(appContext);
	    for (Article article : articles)
	    {
		// Every article is added with the same erpData, i.e. the ERP result for the offer as a
		// whole. One event is raised per article, while the notification and toast come once,
		// after the loop.
		module.getBasket().add(article, erpData);

		TMA_State tmaState = new TMA_State(TecCatModule.Offers, article, erpData);
		appContext.getEvents().addArticleToBasket(tmaState);
	    }

	    Notify.addToBasket(getContext());

	    Toast.makeText(getContext(), getString(R.string.textBasket), Toast.LENGTH_SHORT).show();
	}
    }

    void searchArticles(LoaderCallback<List<Article>> callback)
    {
	// Any earlier search is cancelled before its loader reference is replaced, which keeps
	// onDestroy able to cancel the current one.
	if (offerArticleDataLoader != null)
	    offerArticleDataLoader.cancel();
	offerArticleDataLoader = appContext.getArticleFromOfferDataLoader(offer.Artikelnummer);
	offerArticleDataLoader.load(null, callback);
    }
}
