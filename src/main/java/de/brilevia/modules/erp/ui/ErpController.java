/*
 * Shows ERP prices and availability for one article inside the given container and offers an
 * add-to-basket button. Each refresh first blanks every price, availability and button view
 * through clean. It then either loads ErpData through the module's loader and displays it, or,
 * when the rights forbid loading, sets the buy button from the input alone. The loaded data is
 * kept in erpData and the input in erpLightIn; setPrices, setAvailability, the click handlers and
 * onBuyButtonClick all read these two fields. Subclasses change the loader context, the load
 * permission and which prices appear through the protected hooks.
 */
package de.brilevia.modules.erp.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.core.F.Action;
import de.brilevia.core.F.Action2;
import de.brilevia.core.F.Action3;
import de.brilevia.core.F.AsyncResult;
import de.brilevia.core.F.Function;
import de.brilevia.data.AvailabilityManager;
import de.brilevia.enums.erp.EContextId;
import de.brilevia.enums.erp.EErpAvailabilityStatus;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.basket.ui.DirectOrderFragment;
import de.brilevia.modules.erp.ErpModule;
import de.brilevia.modules.erp.Helper;
import de.brilevia.modules.erp.repository.ErpConverter;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.modules.erp.repository.data.PriceValue;
import de.brilevia.object.Article;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.repository.converters.ArticleConverter;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Notify;
import de.brilevia.ui.view.generic.StatelessController;
import de.brilevia.util.Utils;
import de.brilevia.util.Utils.ViewHolder;

public class ErpController extends StatelessController {

    /**
     * Current input, set by the refresh overloads; the prices click handler and onBuyButtonClick
     * dereference its article and Quantity, so a refresh must have run before those are used.
     */
    protected ErpLightIn erpLightIn;
    /**
     * Handed back to the ERP loader as the result of its pre-load function in erpLoader;
     * refresh(ErpLightIn) sets it to true.
     */
    boolean canDownload;
    /**
     * Both are fixed at construction: canAddToBasket gates the buy button, and canRequestErpInfo
     * enables the prices area and shows the info views.
     */
    boolean canAddToBasket, canRequestErpInfo;
    /**
     * Result of the last display; clean sets it to null on every refresh, so it stays null while a
     * load is pending.
     */
    ErpData erpData;
    F.Action2<Article, ErpData> onAddArticleToBasket;

    public void setOnAddArticleToBasket(Action2<Article, ErpData> onAddArticleToBasket)
    {
        this.onAddArticleToBasket = onAddArticleToBasket;
    }

    /**
     * Forwards an added article to the registered listener and does nothing when none is set.
     */
    void onAddArticleToBasket(Article article, ErpData erpData)
    {
        if(onAddArticleToBasket != null)
            onAddArticleToBasket.perform(article, erpData);
    }

    /**
     * Obtained in the constructor through getContextId(), so an overriding subclass supplies its
     * context before its own constructor body has run.
     */
    IDataLoader<ErpLightIn, ErpData> erpLoader;
    IDataLoader<String, Bitmap> bitmapLoader;
    Action2<ErpController, ErpData> onErpDataLoaded;
    Action3<Article, ErpData, Integer> onErpInformationRequest;

    /**
     * Allows both adding to the basket and requesting ERP information.
     */
    public ErpController(AppContext context, ViewGroup container)
    {
        this(context, container, true, true);
    }

    public ErpController(AppContext appContext, ViewGroup container, boolean canAddToBasket, boolean canRequestErpInfo)
    {
        // The flags are assigned before init because init reads canRequestErpInfo to enable the
        // prices area and to show the info view.
        super(appContext, container);
        this.canAddToBasket = canAddToBasket;
        this.canRequestErpInfo = canRequestErpInfo;
        this.erpLoader = appContext.getModule(ErpModule.class).getErpDataLoader(getContextId());
        this.bitmapLoader = appContext.getBitmapDataLoader();
        init();
    }

    public void setOnErpDataLoaded(Action2<ErpController, ErpData> onErpDataLoaded)
    {
        this.onErpDataLoaded = onErpDataLoaded;
    }

    /**
     * The listener receives the article, the current ErpData and the quantity when the prices area
     * is clicked.
     */
    public void setOnErpInformationRequest(Action3<Article, ErpData, Integer> onErpDataLoaded)
    {
        this.onErpInformationRequest = onErpDataLoaded;
    }

    /**
     * Called after every load result, failed ones included, so the passed data may be null.
     */
    void onErpDataLoaded(ErpData erpData)
    {
        if(onErpDataLoaded != null)
            onErpDataLoaded.perform(this, erpData);
    }

    @SuppressWarnings("deprecation")
    void init()
    {
        // Inflates into container with attachToRoot true, so every later ViewHolder.get lookup
        // searches this container.
        LayoutInflater.from(getContext()).inflate(R.layout.erp_layout, container, true);

        ViewHolder.get(container, R.id.erpPrices).setEnabled(canRequestErpInfo);
        F.setViewVisibility(ViewHolder.get(container, R.id.erp_info), canRequestErpInfo);

        // strike through the promotional prices; both use the flags of the single promotion view
        TextView promotion = (TextView) ViewHolder.get(container, R.id.promotion);
        promotion.setPaintFlags(promotion.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);

        ((TextView) ViewHolder.get(container, R.id.total_promotion)).setPaintFlags(promotion.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);

        // Read only once here; setPrices uses it to decide whether purchase prices appear, so a
        // change of rights affects only new controllers.
        showPurchasePrice = appContext.getRights().canShowPurchasePrice();

        Helper.setPriceHighlights(appContext,
                (TextView) ViewHolder.get(container, R.id.netto),
                (TextView) ViewHolder.get(container, R.id.brutto));

        Helper.setPriceHighlights(appContext,
                (TextView) ViewHolder.get(container, R.id.total_netto),
                (TextView) ViewHolder.get(container, R.id.total_brutto));

        initEventListeners();
    }

    boolean showPurchasePrice;

    void initEventListeners()
    {
        ViewHolder.get(container, R.id.btnAddToBasket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyButtonClick(v);
            }
        });

        // Clicks are ignored until data with an Item has been displayed.
        ViewHolder.get(container, R.id.erpPrices).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(erpData == null || erpData.Item == null)
                    return;

                if(onErpInformationRequest != null)
                    onErpInformationRequest.perform(erpLightIn.article, erpData, erpLightIn.Quantity);
            }
        });

        // Shows the description that setAvailability stored in the image tag; returning true
        // consumes the long click even when there is no description.
        ViewHolder.get(container, R.id.verfuegbar_image).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String description = (String) v.getTag(R.id.title);
                if(description != null)
                    Toast.makeText(v.getContext(), description, Toast.LENGTH_SHORT).show();

                return true;
            }
        });
    }

    /**
     * Reloads with downloading allowed.
     */
    public void refresh(ErpLightIn input)
    {
        refresh(input, true);
    }

    public void refresh(ErpLightIn input, boolean canDownload)
    {
        this.erpLightIn = input;
        this.canDownload = canDownload;
        refresh();
    }

    /**
     * Shows a preloaded item at once, without the loader: the input is rebuilt from the item with
     * quantity 1, and display runs directly without a preceding clean.
     */
    public void refresh(Item itemPreload)
    {
        this.erpLightIn = ErpLightIn.fromArticle(ArticleConverter.convert(itemPreload), 1);
        display(new AsyncResult<>(ErpConverter.convertErpData(itemPreload)), erpLightIn);
    }

    @Override
    public void refresh()
    {
        // clean runs before either branch, so values from the previous input never stay visible.
        // Without load rights the buy button depends on the input alone and the prices area loses
        // its background.
        clean();
        if(canLoadErpInformation(this.erpLightIn))
            erpLoader();
        else
        {
            setBuyButtonVisibility(erpLightIn);
            ViewHolder.get(container, R.id.erpPrices).setBackgroundDrawable(null);
        }
    }

    void display(AsyncResult<ErpData> args, ErpLightIn erpLightIn)
    {
        // erpData is stored even on failure, so later buy clicks pass this data; on error only the
        // error icon appears, but the buy button is still evaluated from args.Data.
        erpData = args.Data;
        if(args.Exception != null || (args.Data != null && args.Data.Exception != null))
        {
            showError();
        }
        else
        {
            if(canRequestErpInfo)
                ViewHolder.get(container,R.id.erpPrices).setBackgroundResource(R.drawable.erp_prices_background);

            F.setViewVisibility(ViewHolder.get(container, R.id.erp_info_icon), canRequestErpInfo);

            // Quantity falls back to 1 when the input or its Quantity is null; Quantity 3 gives
            // the multiplier 3 for totals.
            int quantityCount = erpLightIn != null ? F.defaultIfNull(erpLightIn.Quantity, 1) : 1;

            // Show Prices
            setPrices(erpLightIn != null ? quantityCount : 1);

            setAvailability();
        }

        setBuyButtonVisibility(args.Data);
    }

    void showError()
    {
        ImageView available = (ImageView) ViewHolder.get(container, R.id.verfuegbar_image);
        F.setViewVisibility(available, true);

        available.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(),R.drawable.erp_error));
    }

    /**
     * Unit prices are always attempted. Totals follow only when showTotalPrices is true,
     * multiplied by the quantity: SalesPrice 12.50 with multiplier 3 shows 37.50 in total_brutto.
     * Views whose price is null or empty stay hidden as clean left them.
     */
    void setPrices(int multiplier)
    {
        if(erpData == null)
            return;

        TextView promotionTextView = (TextView) ViewHolder.get(container, R.id.promotion);
        showPrice(promotionTextView, showPromotionalPrice() ? erpData.PromotionPrice : null);

        if(showPurchasePrice)
            showPrice((TextView) ViewHolder.get(container, R.id.netto), erpData.PurchasePrice);

        showPrice((TextView) ViewHolder.get(container, R.id.brutto), erpData.SalesPrice);

        if(!showTotalPrices())
            return;

        showPrice((TextView) ViewHolder.get(container, R.id.total_promotion), showPromotionalPrice() ? erpData.PromotionPrice : null, multiplier);

        if(showPurchasePrice)
            showPrice((TextView) ViewHolder.get(container, R.id.total_netto), erpData.PurchasePrice, multiplier);

        showPrice((TextView) ViewHolder.get(container, R.id.total_brutto), erpData.SalesPrice, multiplier);
    }

    /**
     * Hook; the default false shows unit prices only.
     */
    protected boolean showTotalPrices() {
        return false;
    }

    /**
     * Hook; returning false passes null, which keeps both promotion views hidden.
     */
    protected boolean showPromotionalPrice()
    {
        return true;
    }

    void showPrice(TextView textView, PriceValue priceValue)
    {
        showPrice(textView, priceValue, 1);
    }

    /**
     * Null or empty values leave the view untouched. A null Value skips the multiplication and
     * goes to the formatter as it is, and a missing currency falls back to the configured default
     * code.
     */
    void showPrice(TextView textView, PriceValue priceValue, int multiplier)
    {
        if(PriceValue.isNullOrEmpty(priceValue))
            return;

        F.setViewVisibility(textView, true);

        Double value = priceValue.Value;

        if(value != null)
            value *= multiplier;

        String currencyCode = F.defaultIfNullOrEmpty(priceValue.Currency, appContext.getConfig().getDefaultCurrencyCode());

        textView.setText(Utils.formatCurrencyValue(value, currencyCode));
    }

    void setAvailability()
    {
        // Clearing the tag first means a long click never shows the description of earlier data.
        ViewHolder.get(container, R.id.verfuegbar_image).setTag(R.id.title, null);
        if(erpData == null)
            return;

        ViewHolder.get(container, R.id.verfuegbar_image).setTag(R.id.title, erpData.AvailDescription);
        // The Action argument shows the progress bar. The result callback hides it and shows the
        // image. Without a bitmap it uses a local icon for erpData.Availability, or for unbekannt
        // when erpData was cleared in the meantime.
        bitmapLoader.load(erpData.AvailIconUrl,
                new LoaderCallback<Bitmap>() {
                    @Override
                    public void perform(AsyncResult<Bitmap> result) {
                        F.setViewVisibility(ViewHolder.get(container, R.id.progressbar), false);
                        ImageView availableImage = (ImageView) ViewHolder.get(container, R.id.verfuegbar_image);
                        F.setViewVisibility(availableImage, true);

                        Bitmap bitmap = result.Data;
                        if (bitmap == null) {
                            EErpAvailabilityStatus status = EErpAvailabilityStatus.unbekannt;
                            if (erpData != null)
                                status = erpData.Availability;

                            bitmap = new AvailabilityManager(getContext()).get(status);
                        }

                        availableImage.setImageBitmap(bitmap);
                    }
                },
                new Action<String>() {
                    @Override
                    public void perform(String input) {
                        F.setViewVisibility(ViewHolder.get(container, R.id.progressbar), true);
                    }
                });
    }

    void setBuyButtonVisibility(ErpData erpData)
    {
        // Visible only if basket adding is allowed and either the data has display prices or the
        // rights permit adding without prices. An item blocked from order hides the button even
        // when it has prices.
        boolean visible = canAddToBasket && ((erpData != null && erpData.hasDisplayPrices()) || appContext.getRights().canAddToBasketWithoutPrices());
        if(visible && erpData != null)
            visible = !erpData.IsBlockedFromOrder();

        setBuyButtonVisibility(visible);
    }

    /**
     * Used when no ERP data was loaded; the rights decide for this input.
     */
    void setBuyButtonVisibility(ErpLightIn erpLightIn)
    {
        setBuyButtonVisibility(canAddToBasket && appContext.getRights().canAddToBasketWithoutPrices(erpLightIn));
    }

    /**
     * Only when the button ends up visible does the prices area get a 4dp right margin and a 93dp
     * minimum width. setLayoutParams is called so that the margin change is applied.
     */
    void setBuyButtonVisibility(boolean visible)
    {
        View buyButton = ViewHolder.get(container, R.id.btnAddToBasket);
        boolean isVisible = F.setViewVisibility(buyButton, visible);

        if(isVisible)
        {
            ViewGroup prices = (ViewGroup) ViewHolder.get(container, R.id.erpPrices);
            ViewGroup.LayoutParams layoutParams = prices.getLayoutParams();
            if(layoutParams instanceof ViewGroup.MarginLayoutParams)
            {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
                marginLayoutParams.rightMargin = (int)Utils.convertDpToPixel(visible?4:0, getContext());
            }

            prices.setLayoutParams(layoutParams);
            prices.setMinimumWidth((visible) ? (int)Utils.convertDpToPixel(93, getContext()) : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The toast appears first. The article is then added with the current erpData, which may be
     * null if no prices were loaded, and with the input quantity. The listener is notified next,
     * and a direct-order dialog follows if the client config enables it.
     */
    void onBuyButtonClick(View v)
    {
        // toast info
        Notify.addToBasket(getContext());
        // add article to basket
        BasketModule.get(appContext)
                .getBasket()
                .add(erpLightIn.article, erpData, erpLightIn.Quantity);

        onAddArticleToBasket(erpLightIn.article, erpData);

        if(TeccatApp.getConfig().getClientConfig().getDirectOrder())
            new DirectOrderFragment().show(Utils.getFragmentManager(getContext(), v), "directorder_fragment");
    }

    /**
     * Returns the controller to a blank state: data is dropped and pending bitmap loads are
     * cancelled. The progress bar, availability icon, all six price views, the buy button and the
     * info icon are hidden, and the prices background is removed.
     */
    protected void clean()
    {
        erpData = null;

        DataLoader.cancel(bitmapLoader);

        F.setViewVisibility(ViewHolder.get(container, R.id.progressbar), false);
        F.setViewVisibility(ViewHolder.get(container, R.id.verfuegbar_image), false);

        F.setViewVisibility(ViewHolder.get(container, R.id.promotion), false);
        F.setViewVisibility(ViewHolder.get(container, R.id.netto), false);
        F.setViewVisibility(ViewHolder.get(container, R.id.brutto), false);

        F.setViewVisibility(ViewHolder.get(container, R.id.total_promotion), false);
        F.setViewVisibility(ViewHolder.get(container, R.id.total_netto), false);
        F.setViewVisibility(ViewHolder.get(container, R.id.total_brutto), false);

        F.setViewVisibility(ViewHolder.get(container, R.id.btnAddToBasket), false);
        F.setViewVisibility(ViewHolder.get(container, R.id.erp_info_icon), false);

        ViewHolder.get(container, R.id.erpPrices).setBackgroundDrawable(null);
    }

    public void setBuyButtonEnabled(boolean value)
    {
        ViewHolder.get(container, R.id.btnAddToBasket).setEnabled(value);
    }


    /**
     * Hook; by default the rights decide for the given input.
     */
    protected boolean canLoadErpInformation(ErpLightIn erpLightIn)
    {
        return appContext.getRights().canLoadErpInformation(erpLightIn);
    }

    /**
     * Hook for the loader context; it runs from the constructor.
     */
    protected EContextId getContextId() {
        return EContextId.ContextID_2;
    }

    private void erpLoader()
    {
        // The pre-load function shows the progress bar and returns canDownload. The callback hides
        // the bar and displays the result for the erpLightIn current at that moment, then notifies
        // the listener, so listeners see views that are already updated.
        erpLoader.load(erpLightIn,
                new LoaderCallback<ErpData>() {
                    @Override
                    public void perform(AsyncResult<ErpData> result) {
                        F.setViewVisibility(ViewHolder.get(container, R.id.progressbar), false);
                        display(result, erpLightIn);
                        onErpDataLoaded(result.Data);
                    }
                },
                new Function<ErpLightIn, Boolean>() {
                    @Override
                    public Boolean perform(ErpLightIn input) {
                        F.setViewVisibility(ViewHolder.get(container, R.id.progressbar), true);
                        return canDownload;
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Both loaders are cancelled and two listeners are dropped; onErpInformationRequest stays
        // set.
        DataLoader.cancel(erpLoader);
        DataLoader.cancel(bitmapLoader);
        onAddArticleToBasket = null;
        onErpDataLoaded = null;
    }
}
