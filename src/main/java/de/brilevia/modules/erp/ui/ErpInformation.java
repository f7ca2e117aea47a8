/*
 * Shows ERP information for one article: a header with the article and its buy button, a quantity
 * picker, and sections for prices, stock locations, alternative articles and available quantities.
 * A quantity change from the picker, the keyboard's editor action or the keyboard closing is
 * stored in state.quantity, drops the cached ERP data and refreshes the header. The header's
 * ERP-loaded action then sets state.data, recomputes the picker steps and rebuilds the sections.
 * Typed quantities are checked against the data's quantity division, and the buy button is
 * disabled while a quantity is invalid or the keyboard is open. The nested State carries article,
 * data, quantity and TMA state through a Bundle, and the nested Activity hosts the controller.
 */
package de.brilevia.modules.erp.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.enums.erp.EPriceCode;
import de.brilevia.modules.articleDetail.ui.ArticleDetailHeader;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.Item;
import de.brilevia.modules.erp.repository.data.Location;
import de.brilevia.modules.erp.repository.data.Price;
import de.brilevia.modules.erp.repository.data.Quantity;
import de.brilevia.object.Article;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.data.StockLocation;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ImageLoader;
import de.brilevia.tools.KeyboardEvents;
import de.brilevia.tools.Notify;
import de.brilevia.tools.TaggedListeners;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;
import de.brilevia.view.ItemPicker;

import java.util.List;
import java.util.Map;

/**
 * Controller whose state is the nested State, built from a Bundle that getWrapperBundle prepares
 * or that a saved instance restores.
 */
public class ErpInformation extends Controller<ErpInformation.State> {

    ArticleDetailHeader detailHeader;
    ItemPicker itemPicker;
    /**
     * Tracks the soft keyboard so that validate and the keyboard listener keep the buy button
     * disabled while the user is still typing.
     */
    boolean keyboardOpen;

    public ErpInformation(AppContext appContext, ViewGroup container, Bundle savedInstanceState) {
        super(appContext, container, savedInstanceState, State.class);
        // init inflates the layout and wires listeners, so it must run after the base constructor
        // has set container and state.
        init();
    }

    void init() {
        ViewDataLoader.wrapContainer(R.layout.erp_information, container);
        detailHeader = new ArticleDetailHeader(appContext, (ViewGroup) container.findViewById(R.id.article_detail_header), true, false, true);
        itemPicker = (ItemPicker) container.findViewById(R.id.itemPicker);
        // The picker is limited to the same bounds the basket accepts for an article.
        itemPicker.setRange(BasketArticle.MIN_ITEMS, BasketArticle.MAX_ITEMS);

        initEventListeners();
    }

    void initEventListeners() {
        detailHeader.setOnErpDataLoaded(new F.Action<Article>() {
            @Override
            public void perform(Article arg) {
                // The ERP data is taken for the current quantity, and the picker steps depend on
                // it, so both are set before the sections are rebuilt.
                state.data = arg.getErpData(state.quantity);
                setItemPickerConstraints(state.data);
                showData();
            }
        });

        detailHeader.setOnAddArticleToBasket(new F.Action<Article>() {
            @Override
            public void perform(Article arg) {
                // The basket entry is built with the ERP data cached for quantity 1, not for
                // state.quantity.
                appContext.getEvents().addArticleToBasket(state.tmaState.addArticle(TecCatModule.ErpInformation, arg, arg.getErpData(1)));
            }
        });

        EditText input = (EditText) itemPicker.findViewById(R.id.input);

        // The picker is stored on the input's tag so the editor-action listener can reach it from
        // the TextView it receives.
        input.setTag(R.id.container_view, itemPicker);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ItemPicker container = (ItemPicker) v.getTag(R.id.container_view);
                int currentQuantity = container.getCurrent();
                // Text that does not convert to a number leaves the picker's current value in
                // place as the new quantity.
                int newQuantity = F.defaultIfNull(F.toInteger(v.getText().toString()), currentQuantity).intValue();

                state.quantity = newQuantity;
                onQuantityChanged();
                Utils.hideSoftKeyboard(getContext());
                // Returning true consumes the editor action.
                return true;
            }
        });
        itemPicker.setOnChangeListener(new ItemPicker.OnChangedListener() {
            @Override
            public void onChanged(ItemPicker sender, int oldValue, int newValue) {
                state.quantity = newValue;
                onQuantityChanged();
            }
        });


        // Runs on every keystroke, so validity and the buy button follow the text before any
        // quantity is committed.
        input.addTextChangedListener(new TaggedListeners.SimpleTextWatcher<View>() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                validate(F.toInteger(F.toString(s)));
            }
        });

        Utils.ViewHolder.get(container, R.id.validation).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The validation view is only visible for an invalid quantity, and tapping it
                // explains why.
                Toast.makeText(v.getContext(), R.string.textInvalidQuantity, Toast.LENGTH_SHORT).show();

            }
        });

        KeyboardEvents.addOnKeyBoardVisibilityChangedEventListener(getContext(), new F.Action<Boolean>() {
            @Override
            public void perform(Boolean arg) {
                keyboardOpen = F.defaultIfNull(arg, false).booleanValue();
                detailHeader.getErpController().setBuyButtonEnabled(!keyboardOpen);

                // Closing the keyboard commits whatever is in the text field, with 1 given as the
                // fallback, so a typed value is applied even without the editor action.
                if (!keyboardOpen) {
                    EditText input = (EditText) itemPicker.findViewById(R.id.input);
                    String content = F.toString(input.getText());
                    Integer quantity = F.toInteger(content);
                    state.quantity = F.defaultIfNull(quantity, 1).intValue();
                    onQuantityChanged();
                }
            }
        });
    }

    /**
     * A null quantity means the text did not convert, so the picker's value is checked instead.
     * Without loaded data every quantity counts as valid.
     */
    void validate(Integer quantity) {
        boolean valid = true;
        if (state.data != null) {
            int currentQuantity = quantity == null ? itemPicker.getCurrent() : quantity.intValue();
            int division = state.data.getQuantityDivision();
            // The quantity must be a multiple of the division: with division 5, 15 passes and 12
            // fails because 12 % 5 is 2.
            valid = currentQuantity % division == 0;
        }

        // The validation view is shown only while the quantity is invalid. The buy button is
        // enabled only when it is valid and the keyboard is closed.
        F.setViewVisibility(Utils.ViewHolder.get(container, R.id.validation), !valid);
        detailHeader.getErpController().setBuyButtonEnabled(valid && !keyboardOpen);
    }

    /**
     * Steps are computed from the current data before it is cleared; refresh then reloads data for
     * the new quantity.
     */
    void onQuantityChanged() {
        setItemPickerConstraints(state.data);
        state.data = null;
        refresh();
    }

    /**
     * Steps make the picker land on multiples of the division. The division must not be zero or
     * the modulo throws ArithmeticException.
     */
    void setItemPickerConstraints(ErpData data) {
        if (data != null) {
            int currentQuantity = itemPicker.getCurrent();
            int division = state.data.getQuantityDivision();
            int offset = (currentQuantity) % division;

            // Current 7 and division 5 give offset 2, so the increment is 3 and the next value is
            // 10.
            itemPicker.setIncrementalStep(division - offset);

            if (currentQuantity < division) {
                // Below one division, current 3 and division 5 give offset 3 and a decremental
                // step of -2.
                itemPicker.setDecrementalStep((division * -1) + offset);
            } else {
                // At or above one division, the down step depends on offset; with current 7 and
                // division 5 the offset is 2, so stepping down reaches 5.
                itemPicker.setDecrementalStep(F.defaultIfEquals(offset, 0, division).intValue());
            }
        }
    }

    @Override
    public void refresh() {


        // hasData may load the article's cached data for the current quantity; incomplete or
        // failed data is cleared from both state and article so the header loads it again.
        if (!state.hasData()) {
            state.resetData();

        }

        // The value returned by the picker is stored back, so state.quantity matches what the
        // picker actually shows.
        state.quantity = ItemPicker.setCurrent(itemPicker, state.quantity);
        detailHeader.refresh(state.article, state.quantity);
    }

    /**
     * Rebuilds all sections from scratch each time, so repeated loads do not stack duplicate
     * views.
     */
    void showData() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup container = (ViewGroup) this.container.findViewById(R.id.container);
        container.removeAllViews();

        // Section order in the screen is prices, stock locations, alternative articles, then
        // quantities.
        if (state.data != null && state.data.Item != null) {
            addPrices(container, inflater, state.data.Item.Prices);
            addLocations(container, inflater, state.data.Item.Locations);
            addAlternativeArticles(container, inflater, state.data.Item.AlternativeItems);
            addQuantities(container, inflater, state.data.Item.Quantities);
        }
    }

    void addPrices(ViewGroup container, LayoutInflater inflater, List<Price> prices) {
        if (prices != null && !prices.isEmpty()) {
            View content = inflater.inflate(R.layout.erp_informantion_section, container, false);
            container.addView(content);
            ((TextView) content.findViewById(R.id.label)).setText(R.string.textPrices);

            TableLayout table = (TableLayout) content.findViewById(R.id.table);

            // Purchase prices are filtered only when the client config does not hide them and net
            // prices are not shown; otherwise every price is passed to addPriceDetails.
            boolean clientCanSeeFullPurchasePrices = !appContext.getConfig().getClientConfig().hidePurchasePriceExceptErpInfos() && !appContext.getConfig().getAppConfig().getShowNetPrice();
            boolean isAutonetClient = appContext.getRights().isAutonet();

            for (int i = 0; i < prices.size(); i++) {
                Price price = prices.get(i);

                boolean show = true;

                if (clientCanSeeFullPurchasePrices) {

                    // Autonet clients lose the price at index 2 of the list; other clients lose
                    // any price whose code is the ek price code.
                    if (isAutonetClient) {
                        show = i != 2;
                    } else {
                        show = price.PriceCode.shortValue() != EPriceCode.ek.getCode();

                    }
                }

                if (show) {
                    addPriceDetails(table, inflater, price);
                }
            }

            // Hides the separator of the last row so the table does not end with a line.
            removeLastLine(table);

            // Filtering or addPriceDetails can leave no rows, in which case the table and label
            // are hidden but the section view stays in the container.
            if (table.getChildCount() == 0) {
                F.setViewVisibility(table, false);
                F.setViewVisibility(content.findViewById(R.id.label), false);
            }
        }

    }

    void addLocations(ViewGroup container, LayoutInflater inflater, List<Location> locations) {
        if (F.isNullOrEmpty(locations)) {
            return;
        }

        View content = inflater.inflate(R.layout.erp_informantion_section, container, false);
        container.addView(content);
        ((TextView) content.findViewById(R.id.label)).setText(R.string.textStockLocations);
        TableLayout table = (TableLayout) content.findViewById(R.id.table);
        // Per-location basket buttons are offered only with a multi-instance basket.
        boolean supportsBasket = appContext.getConfig().hasMultiInstanceBasket();
        Map stockLocations = null;

        if (supportsBasket) {
            // Map of the user's configured stock locations, built with each StockLocation's Value
            // as the key function.
            stockLocations = Utils.keyList(appContext.getConfig().getUserConfig().getStockLocations(), new Utils.Function<StockLocation, String>() {
                @Override
                public String perform(StockLocation arg) {
                    return arg.Value;
                }
            });
        }

        for (Location location : locations) {
            // A location gets an add-to-basket button only when its Id matches one of the user's
            // stock locations.
            boolean valid = supportsBasket && F.containsKey(stockLocations, location.Id);

            addLocationItem(table, inflater, location, valid);
        }

        removeLastLine(table);
    }

    void addAlternativeArticles(ViewGroup container, LayoutInflater inflater, List<Item> alternativeItems) {
        if (F.isNullOrEmpty(alternativeItems)) {
            return;
        }

        View content = inflater.inflate(R.layout.erp_informantion_section, container, false);
        container.addView(content);
        ((TextView) content.findViewById(R.id.label)).setText(R.string.textAlternativeArticles);
        TableLayout table = (TableLayout) content.findViewById(R.id.table);

        for (Item alternativeItem : alternativeItems) {
            addAlternativeArticleItem(table, inflater, alternativeItem);

        }
        removeLastLine(table);
    }

    void addQuantities(ViewGroup container, LayoutInflater inflater, List<Quantity> Quantities) {
        if (F.isNullOrEmpty(Quantities)) {
            return;
        }

        View content = inflater.inflate(R.layout.erp_informantion_section, container, false);
        container.addView(content);
        ((TextView) content.findViewById(R.id.label)).setText(R.string.textQuantityAvailable);
        TableLayout table = (TableLayout) content.findViewById(R.id.table);

        for (Quantity quantity : Quantities) {
            addQuantityItem(table, inflater, quantity);

        }
        removeLastLine(table);
    }

    void addPriceDetails(TableLayout table, LayoutInflater inflater, Price price) {
        boolean hasDescription = !F.isNullOrEmpty(price.Description);
        // A zero amount or zero VAT counts as absent, so a price with no description, zero value
        // and zero VAT adds no row.
        boolean hasValue = price.Value != null && price.Value.doubleValue() != 0;
        boolean hasVat = price.VAT != null && price.VAT.doubleValue() != 0;

        if (hasDescription || hasValue || hasVat) {

            View content = inflater.inflate(R.layout.erp_irformation_price_item, table, false);

            if (hasDescription) {
                ((TextView) content.findViewById(R.id.description)).setText(price.Description);
            }

            if (hasValue) {
                // The price's own currency code wins; the configured default currency is used when
                // it is null or empty.
                String currencyCode = F.defaultIfNullOrEmpty(price.CurrencyCode, appContext.getConfig().getDefaultCurrencyCode());
                String value = Utils.formatCurrencyValue(price.Value, currencyCode);
                TextView amountView = (TextView) content.findViewById(R.id.amount);

                // Promotion prices are drawn in the promotion colour and struck through.
                if (price.PriceCode != null && price.PriceCode.shortValue() == EPriceCode.promotion.getCode()) {
                    amountView.setTextColor(getContext().getResources().getColor(R.color.promotion_price));
                    amountView.setPaintFlags(amountView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }

                amountView.setText(value);
            }

            if (hasVat) {
                // With TaxIncluded true and VAT 19, the text becomes the included-VAT label, a
                // space, then "19.00% " and the VAT label; with TaxIncluded null only the
                // percentage part remains.
                String taxPart = price.TaxIncluded != null ? String.format("%s ", getString(price.TaxIncluded.booleanValue() ? R.string.textVatIncluded : R.string.textVatExcluded)) : "";
                String vatValue = taxPart + String.format("%.2f%% %s", price.VAT, getString(R.string.textVAT));
                ((TextView) content.findViewById(R.id.vat)).setText(vatValue);
            }

            table.addView(content);
        }
    }

    /**
     * Builds one stock location row; fields without text are hidden rather than left empty.
     */
    void addLocationItem(TableLayout table, LayoutInflater inflater, Location location, boolean hasPlausibleStockLocation) {
        View content = inflater.inflate(R.layout.erp_information_location_item, table, false);

        F.setTextOrHide((TextView) content.findViewById(R.id.name), location.Name);
        F.setTextOrHide((TextView) content.findViewById(R.id.title), location.Title);
        F.setTextOrHide((TextView) content.findViewById(R.id.description), location.Description);
        F.setTextOrHide((TextView) content.findViewById(R.id.quantity), location.Quantity);
        F.setTextOrHide((TextView) content.findViewById(R.id.availabilityDescription), location.AvailabilityDescription);
        F.setTextOrHide((TextView) content.findViewById(R.id.deliveryTime), location.ExpectedDeliveryTime);

        View buttonAddToBasket = content.findViewById(R.id.btnAddToBasket);
        F.setViewVisibility(buttonAddToBasket, hasPlausibleStockLocation);

        if (hasPlausibleStockLocation) {
            // The location is stored on the button's tag so the shared onLocationAddToBasket
            // listener knows which location was tapped.
            buttonAddToBasket.setOnClickListener(onLocationAddToBasket);
            buttonAddToBasket.setTag(R.id.item, location);
        }

        ImageLoader.load(location.AvailabilityIcon, (ImageView) content.findViewById(R.id.availabilityIcon));

        table.addView(content);
    }

    void addAlternativeArticleItem(TableLayout table, LayoutInflater inflater, Item alternativeItem) {
        View content = inflater.inflate(R.layout.erp_information_alternativearticle_item, table, false);

        ((TextView) content.findViewById(R.id.partnr)).setText(alternativeItem.PartNr);
        ((TextView) content.findViewById(R.id.trader_partnr)).setText(alternativeItem.TraderPartNr);

        // Each alternative gets its own ErpController bound to the row's layout, which shows that
        // item's ERP data.
        ErpController erpController = new ErpController(appContext, (ViewGroup) content.findViewById(R.id.erpLayout), true, false);
        erpController.setOnAddArticleToBasket(new F.Action2<Article, ErpData>() {
            @Override
            public void perform(Article article, ErpData data) {
                // The alternative is added together with the main article and its current data, so
                // the basket entry records what it replaced.
                appContext.getEvents().addAlternativeToBasket(state.tmaState.addAlternativeArticle(TecCatModule.ErpInformation, data.Item, state.article, state.data));
            }
        });
        erpController.refresh(alternativeItem);

        table.addView(content);
    }

    /**
     * Shared by every location button; the location comes from the tag set in addLocationItem.
     */
    View.OnClickListener onLocationAddToBasket = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Notify.addToBasket(getContext());
            Location location = (Location) v.getTag(R.id.item);
            // Adds the main article with the current data and quantity, pinned to the tapped stock
            // location.
            BasketModule.get(appContext).getBasket().add(state.article, state.data, Integer.valueOf(state.quantity), location);
        }
    };

    void addQuantityItem(TableLayout table, LayoutInflater inflater, Quantity quantity) {
        // Quantities without a value add no row.
        if (quantity.Value != null) {
            View content = inflater.inflate(R.layout.erp_information_quantity_item, table, false);
            ((TextView) content.findViewById(R.id.location)).setText(quantity.Description);
            ((TextView) content.findViewById(R.id.quantity)).setText(String.format("%s", quantity.Value));

            table.addView(content);
        }
    }

    /**
     * Each row layout carries an itemLine separator; only the last row's is hidden, and tables or
     * rows without one are left alone.
     */
    void removeLastLine(TableLayout table) {
        if (table.getChildCount() == 0) {
            return;
        }

        View view = table.getChildAt(table.getChildCount() - 1).findViewById(R.id.itemLine);

        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The header owns its own views and listeners, so it is torn down with this controller.
        destroy(detailHeader);
    }

    /**
     * Builds the starting State, raising the quantity to at least the article's quantity division
     * when ERP data is available.
     */
    static Bundle getWrapperBundle(Article data, Integer requestedQuantity, TMA_State state) {

        Bundle b = new Bundle();
        State s = new State();
        s.article = data;

        int defaultQuantity = F.defaultIfNull(requestedQuantity, 1).intValue();
        // The data is fetched for the requested quantity, or 1 without one, only to learn the
        // quantity division.
        ErpData allData = data.getErpData(defaultQuantity);
        if (allData != null)
            defaultQuantity = allData.getQuantityDivision();


        s.quantity = F.defaultIfNull(requestedQuantity, defaultQuantity).intValue();
        // Math.max keeps at least one division: a quantity of 3 with division 5 becomes 5, while
        // 12 stays 12 and is not rounded to a multiple.
        s.quantity = Math.max(s.quantity, defaultQuantity);
        s.tmaState = state;

        toBundle(s, b, ErpInformation.class);

        return b;
    }

    /**
     * Hosts the controller full screen, restoring its Bundle from the saved state or the starting
     * intent.
     */
    public static class Activity extends ControllerActivity<ErpInformation> {

        @Override
        protected ErpInformation createController(AppContext appContext, ViewGroup parent, Bundle state) {
            return new ErpInformation(appContext, parent, getBundle(state, getIntent()));
        }

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps the soft keyboard hidden when the screen opens, so the buy button is not
            // disabled on entry.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        /**
         * Entry point: builds the wrapper bundle and shows the Activity with it.
         */
        public static void start(Context context, Article data, Integer requestedQuantity, TMA_State state) {
            show(context, Activity.class, ErpInformation.getWrapperBundle(data, requestedQuantity, state));
        }
    }

    public static class State extends ControllerState {

        static final String QUANTITY_KEY = "QUANTITY_KEY";
        static final String ARTICLE_KEY = "ARTICLE_KEY";
        static final String DATA_KEY = "DATA_KEY";
        Article article;
        ErpData data;
        /**
         * Defaults to 1, matching the default read back in fromBundle.
         */
        int quantity = 1;
        TMA_State tmaState;

        /**
         * Loads the article's cached data for the current quantity on demand; data counts only
         * when it has no Exception and IsCompleteHint is set.
         */
        boolean hasData() {
            if (data == null && article != null) {
                data = article.getErpData(quantity);
            }

            return data != null && data.Exception == null && data.IsCompleteHint;
        }

        /**
         * Clears the cached data on the article too, so the next load for this quantity fetches it
         * anew.
         */
        void resetData() {
            data = null;
            if (article != null) {
                article.setErpData(null, quantity);
            }
        }

        @Override
        public void fromBundle(Bundle source) {
            quantity = source.getInt(QUANTITY_KEY, 1);

            article = source.getParcelable(ARTICLE_KEY);

            data = source.getParcelable(DATA_KEY);

            // The TMA state is read from the same Bundle through its own keys, matching toBundle
            // below.
            tmaState = TMA_State.fromBundle(source);
        }

        @Override
        public void toBundle(Bundle destination) {
            destination.putInt(QUANTITY_KEY, quantity);
            destination.putParcelable(ARTICLE_KEY, article);
            destination.putParcelable(DATA_KEY, data);
            TMA_State.toBundle(tmaState, destination);
        }
    }
}
