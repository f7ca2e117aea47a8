/*
 * Binds basket articles to list rows grouped by stock location, and keeps each row's quantity
 * picker, ERP price block, order and refresh buttons, and location totals in step with the article
 * data. Rows are inflated once with shared listeners, and those listeners find their article,
 * picker or row through view tags, so every bind must refresh those tags. A quantity change flows
 * from the picker through the quantity callback, then into ERP refresh, deposit-article sync and
 * footer recalculation. The keyboard flag, the division error flag and each article's ERP data
 * together decide the state returned by getERPDataState. That state switches the order and
 * refresh-prices buttons of every visible row.
 */
package de.brilevia.modules.basket.ui.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListHeaderAdapter;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.erp.Helper;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.repository.data.ErpLightIn;
import de.brilevia.modules.erp.ui.BasketErpController;
import de.brilevia.modules.erp.ui.ErpController;
import de.brilevia.object.Article;
import de.brilevia.object.BasketArticle;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.ArrayKey;
import de.brilevia.tools.ImageLoader;
import de.brilevia.tools.KeyboardEvents;
import de.brilevia.tools.TaggedListeners;
import de.brilevia.util.Utils;
import de.brilevia.view.ItemPicker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BasketAdapter extends TecCat_ListHeaderAdapter<BasketArticle> {

    /**
     * State codes returned by getERPDataState: only VALID shows a location's order button, and
     * only ERROR shows its refresh-prices button.
     */
    public static final int ERP_STATE_VALID = 0;
    public static final int ERP_STATE_BLOCKED = 1;
    public static final int ERP_STATE_ERROR = 2;


    /**
     * Source of config and rights: purchase-price visibility, dealer part number hiding,
     * multi-instance basket, highlight settings and default currency.
     */
    AppContext appContext;
    F.Action<BasketArticle> onItemSelected;
    /**
     * Fired without an argument whenever something that can change the ERP state happens: keyboard
     * shown or hidden, quantity validated or changed, ERP data loaded.
     */
    F.Action<Void> onErpDataChanged;

    F.Action<BasketArticle> onItemDelete;
    /**
     * Called after a quantity really changed; a true result makes the adapter refresh ERP data,
     * order buttons and totals, while null or false leaves them alone.
     */
    F.Function<BasketArticle, Boolean> onItemQuantityChanged;
    F.Action3<Article, ErpData, Integer> onErpInformationRequest;
    /**
     * Receives a location id and the articles of that location's group when its order button is
     * clicked.
     */
    F.Action2<String, List<BasketArticle>> onStockLocationOrder;

    //1: set while the soft keyboard is visible
    Integer keyboardState = null;

    //erp loading is individually allowed
    boolean allowIndividualErpLoad = false;

    /**
     * Read from the user rights on construction and on every setItems, so purchase totals follow
     * the current rights.
     */
    boolean showPurchasePrice;

    /**
     * When false, every row falls into one group: headers stay hidden, and getERPDataState()
     * without a location only reports VALID if the articles pass.
     */
    boolean multiInstanceBasket;

    View.OnClickListener onOrderClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The order button carries the article of the row it was last bound to (set in
            // setHeader), which identifies the location group to order.
            BasketArticle item = (BasketArticle)v.getTag(R.id.item);
            if(onStockLocationOrder != null)
            {
                onStockLocationOrder.perform(item.getLocationId(), getGroupItems(item, 0));
            }
        }
    };

    View.OnClickListener onRefreshPricesClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The refresh button carries the list view (set on inflate) and the location id (set
            // in setHeader), so one shared listener can serve every group.
            ViewGroup groupView = (ViewGroup) v.getTag(R.id.container_view);
            String locationId = (String)v.getTag(R.id.locationId);
            resetErrorState(groupView, locationId);
        }
    };

    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Dragging a row out is only offered from API 24 on and while the activity is in
            // multi-window mode; otherwise false lets the long press go on as a normal press.
            if (Build.VERSION.SDK_INT >= 24) {
                final Activity activity = (Activity) v.getContext();
                if (activity.isInMultiWindowMode()) {

                    BasketArticle item = (BasketArticle) v.getTag(R.id.item);

                    // The clip holds a single URI built by the basket module for the article, and
                    // the global flags let another app in the split screen receive it and read
                    // that URI.
                    ClipData data = new ClipData("", new String[]{"text/uri-list"}, new ClipData.Item(BasketModule
                            .get(appContext)
                            .getBasketArticleTransfer(BasketAdapter.this.context, item)));

                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

                    v.startDragAndDrop(data, shadowBuilder, null, View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_PERSISTABLE_URI_PERMISSION | View.DRAG_FLAG_GLOBAL_URI_READ);
                    return true;
                }
            }
            return false;
        }
    };

    ViewGroup parent;




    View.OnClickListener onValidationClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Toast.makeText(v.getContext(), R.string.textInvalidQuantity, Toast.LENGTH_SHORT).show();
        }
    };

    TextView.OnEditorActionListener itemPickerInputActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textHint, int actionId, KeyEvent event) {
            // The input field is tagged with its picker on inflate, so the editor action can reach
            // the picker and its row tags.
            ItemPicker picker = (ItemPicker)textHint.getTag(R.id.container_view);
            int current = picker.getCurrent();
            // Text that does not parse as an integer falls back to the picker's current value, so
            // the change handler sees old == new for it.
            int _new = F.defaultIfNull(F.toInteger(textHint.getText().toString()), current).intValue();

            // Routes the typed value through the same path as a button press on the picker, then
            // hides the keyboard, which also clears keyboardState.
            BasketAdapter.this.onPickerValueChangedListener.onChanged(picker, current, _new);
            Utils.hideSoftKeyboard((Context) BasketAdapter.this.context);
            return true;
        }
    };

    View.OnClickListener onItemSelectedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (onItemSelected != null) {
                // Disabled rows (generated or deposit articles) get a null item tag on the
                // selector, so a click on them selects nothing.
                BasketArticle itm = (BasketArticle) v.getTag(R.id.item);
                if (itm != null) {
                    onItemSelected.perform(itm);
                }
            }
        }
    };


    ItemPicker.OnChangedListener onPickerValueChangedListener = new ItemPicker.OnChangedListener() {

        @Override
        public void onChanged(ItemPicker picker, int oldVal, int newVal) {
            // Both tags are set on each bind in getView; a picker that has not been bound yet is
            // ignored.
            BasketArticle item = (BasketArticle) picker.getTag(R.id.item);
            View itemView = (View) picker.getTag(R.id.container_view);
            if (item == null) {
                return;
            }
            if (itemView == null) {
                return;
            }

            // setQuantity reports whether the stored quantity actually changed; when it did not,
            // only the picker steps are recomputed below.
            boolean changed = item.setQuantity(newVal);
            if(changed) {
                boolean resumeErpLoading = false;
                if (onItemQuantityChanged != null) {
                    resumeErpLoading = F.defaultIfNull(onItemQuantityChanged.perform(item), false).booleanValue();
                }
                if (resumeErpLoading) {
                    // Order buttons are reevaluated before the ERP refresh so the buttons reflect
                    // the new quantity's cached ERP data right away.
                    setOrderButtonsEnabled();

                    if (parent instanceof GridView) {
                        // Deposit articles linked to this article are set to the same quantity;
                        // visible ones are rebound in place, which needs the grid's child views.
                        refreshErpDepositArticles((GridView) parent, item.DepositArticlesKeys, newVal);
                    }

                    // Passing true lets the controller load ERP data for the new quantity and
                    // attaches onErpDataLoadedListener to report when it arrives.
                    refreshErp(itemView, item, true);
                    setTotalFooter(itemView, item);

                    if (onErpDataChanged != null) {
                        onErpDataChanged.perform(null);
                    }
                }
            }

            // Runs even when nothing changed, so the increment and decrement steps always match
            // the stored quantity and its division.
            setItemPickerConstraints(itemView);
        }
    };
    View.OnClickListener onDeleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BasketArticle ba = (BasketArticle) v.getTag(R.id.item);
            if (onItemDelete != null && ba != null) {
                onItemDelete.perform(ba);
            }
        }
    };

    /**
     * The parent list is kept because several methods scan its visible children rather than
     * rebinding through the adapter.
     */
    public BasketAdapter(AppContext appContext, Context context, List<BasketArticle> items, ViewGroup parent) {
        super(context, R.layout.basket_item, R.layout.basket_header, items);

        this.appContext = appContext;
        KeyboardEvents.addOnKeyBoardVisibilityChangedEventListener(context, new F.Action<Boolean>() {
            @Override
            public void perform(Boolean visible) {
                // A visible keyboard stores 1, which equals ERP_STATE_BLOCKED, so getERPDataState
                // reports blocked for any location while the user may still be typing.
                keyboardState = visible.booleanValue() ? 1 : null;
                if(onErpDataChanged != null)
                {
                    onErpDataChanged.perform(null);
                }
            }
        });
        multiInstanceBasket = appContext.getConfig().hasMultiInstanceBasket();
        this.parent = parent;
        updateSettings();
    }

    void updateSettings()
    {
        // Rights can change between loads, so this is re-read on setItems and not only on
        // construction.
        showPurchasePrice = appContext.getRights().canShowPurchasePrice();
    }

    public void setAllowIndividualErpLoad(boolean allowIndividualErpLoad) {
        this.allowIndividualErpLoad = allowIndividualErpLoad;
    }


    public void setOnErpDataChanged(F.Action<Void> onErpDataChanged) {
        this.onErpDataChanged = onErpDataChanged;
    }

    public void setOnItemSelected(F.Action<BasketArticle> onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    public void setOnItemDelete(F.Action<BasketArticle> onItemDelete) {
        this.onItemDelete = onItemDelete;
    }

    public void setItemQuantityChanged(F.Function<BasketArticle, Boolean> onItemQuantityChanged) {
        this.onItemQuantityChanged = onItemQuantityChanged;
    }

    public void setOnErpInformationRequest(F.Action3<Article, ErpData, Integer> onErpInformationRequest) {
        this.onErpInformationRequest = onErpInformationRequest;
    }

    public void setOnStockLocationOrder(F.Action2<String, List<BasketArticle>> onStockLocationOrder) {
        this.onStockLocationOrder = onStockLocationOrder;
    }

    public void setOrderButtonsEnabled()
    {
        // Only the rows currently attached to the list are updated; off-screen rows get their
        // buttons set when they are bound again in setHeader.
        int count = parent.getChildCount();
        for(int i = 0; i < count; i++)
        {
            View childView =  parent.getChildAt(i);
            BasketArticle article = (BasketArticle)childView.getTag(R.id.item);
            if(article != null)
            {
                setOrderButtonsEnabled(childView, article.getLocationId());
            }
        }
    }

    public void setOrderButtonsEnabled(View container, String locationId){
        if(container != null) {

           // The state is computed for the container's location, so each group shows its own order
           // or refresh-prices button.
           int result = getERPDataState(locationId);

           View order = (View) Utils.ViewHolder.get(container, R.id.order);
           F.setViewVisibility(order, result == ERP_STATE_VALID);

           View refreshPrices = (View) Utils.ViewHolder.get(container, R.id.refreshPrices);
           F.setViewVisibility(refreshPrices, result == ERP_STATE_ERROR);

           // The footers are recomputed here because the same state change usually comes with new
           // ERP prices for the totals.
           setTotalFooter(container);
           setGrandTotalFooter(container);
       }
    }

    @Override
    public void setItems(List<BasketArticle> items, boolean purgeExisting, boolean fillUpExisting) {
        // A new item list resets individual ERP loading, so freshly bound rows only refresh from
        // cached data until the owner enables it again.
        updateSettings();
        allowIndividualErpLoad = false;
        super.setItems(items, purgeExisting, fillUpExisting);
    }

    @Override
    protected boolean isEnabled(BasketArticle input) {
        // Generated articles and deposit articles are shown but are not selectable, and they get
        // the info icon instead of the selector background.
        return !input.article.IsGenerated && !input.IsDepositArticle;
    }

    @Override
    protected Object getGroupKey(BasketArticle input, int position) {

        // Articles are grouped by location id; a null item maps to the empty string, so a missing
        // neighbour differs from any non-empty location id.
        return input != null ? input.getLocationId() : "";
    }

    @Override
    public String getSectionIndexerString(int position) {

        if (hasFooter()) {
            // With a footer, positions past the items have no article and get no index letter.
            if (!validIndex(position)) {
                return null;
            }
        }


        String name = null;
        BasketArticle entry = getItem(position);

        // The index letter is the first character of the location title; an article without a
        // title contributes null.
        if (entry.getLocationTitle() != null) {
            name = "" + entry.getLocationTitle().charAt(0);
        }

        return name;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(headerResId, parent, false);

            // For a single-instance basket the header is hidden once on inflate and returned
            // unchanged on every later bind.
            if(!multiInstanceBasket)
            {
                convertView.setVisibility(View.GONE);
            }
        }

        if(!multiInstanceBasket)
        {
            return convertView;
        }

        BasketArticle item = getItem(position);
        String text =  item != null ? item.getLocationTitle() : null;
        TextView textHint = (TextView) Utils.ViewHolder.get(convertView, android.R.id.text1);
        textHint.setText(text);

        //visible if not empty
        F.setViewVisibility(convertView, item != null);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the base adapter supplies a view for this position, that view is returned as is and
        // none of the basket binding below runs.
        View result = super.getView(position, convertView, parent);
        if (result != null)
        {
            return result;
        }

        BasketArticle ba = getItem(position);


        View row = null;

        if (convertView == null) {
            row = inflater.inflate(itemResId, parent, false);

            // Listeners are attached only when a row is inflated; every later bind changes only
            // tags and contents, because the listeners read their data from those tags.
            row.setTag(R.id.item, ba);


            View validation = (View)Utils.ViewHolder.get(row, R.id.validation);
            validation.setOnClickListener(onValidationClick);


            View child = (View)Utils.ViewHolder.get(row, R.id.selectorItem);
            child.setOnClickListener(onItemSelectedListener);


            ItemPicker  itemPicker = (ItemPicker)Utils.ViewHolder.get(row,R.id.itemPicker);
            itemPicker.setOnChangeListener(onPickerValueChangedListener);
            EditText inputView = ((EditText)itemPicker.findViewById(R.id.input));
            // Links the text field back to its picker for itemPickerInputActionListener.
            inputView.setTag(R.id.container_view, itemPicker);

            inputView.setOnEditorActionListener(itemPickerInputActionListener);
            // The watcher is created with the row as its tag, so each keystroke validates that
            // row's typed value before it is committed to the article.
            inputView.addTextChangedListener(new TaggedListeners.SimpleTextWatcher<View>(row) {
                @Override
                public void onTextChanged(CharSequence concreteValue, int start, int lengthBefore, int lengthAfter) {
                    super.onTextChanged(concreteValue, start, lengthBefore, lengthAfter);
                    // An entry that does not parse gives null, and validate then falls back to the
                    // picker's current value.
                    validate(tag, F.toInteger(F.toString(concreteValue)));
                }

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Rechecks all articles and visible inputs once editing settles, so half-typed
                    // values also block ordering.
                    setDivisionErrorState();
                }
            });
            // Limits the picker to the basket's allowed quantity range.
            itemPicker.setRange(BasketArticle.MIN_ITEMS, BasketArticle.MAX_ITEMS);


            child = (View)Utils.ViewHolder.get(row, R.id.delete_button);
            child.setOnClickListener(onDeleteClickListener);

            child = (View)Utils.ViewHolder.get(row, R.id.refreshPrices);
            child.setOnClickListener(onRefreshPricesClick);
            // The list view is stored so the refresh click can rebind the visible rows of its
            // location.
            child.setTag(R.id.container_view, parent);

            child = (View)Utils.ViewHolder.get(row, R.id.order);
            child.setOnClickListener(onOrderClick);

            child = (View)Utils.ViewHolder.get(row, R.id.selectorItem);
            child.setOnLongClickListener(onLongClickListener);

            // Price highlighting is applied once per inflated row to each label and value pair of
            // the group and grand totals.
            Helper.setPriceHighlights(appContext, (TextView)Utils.ViewHolder.get(row, R.id.label_grand_total_purchase_price), (TextView)Utils.ViewHolder.get(row, R.id.label_grand_total_sales_price));
            Helper.setPriceHighlights(appContext, (TextView)Utils.ViewHolder.get(row, R.id.grand_total_purchase_price), (TextView)Utils.ViewHolder.get(row, R.id.grand_total_sales_price));
            Helper.setPriceHighlights(appContext, (TextView)Utils.ViewHolder.get(row, R.id.label_total_purchase_price), (TextView)Utils.ViewHolder.get(row, R.id.label_total_sales_price));
            Helper.setPriceHighlights(appContext, (TextView)Utils.ViewHolder.get(row, R.id.total_purchase_price), (TextView)Utils.ViewHolder.get(row, R.id.total_sales_price));


        } else {
            //reuse
            row = convertView;
            //do erp only refresh if necessary
            boolean refreshErpOnly = F.defaultIfNull((Boolean) row.getTag(R.id.erpRefreshOnly), false).booleanValue();
            // A recycled row flagged as ERP-only skips the article texts, image and tags and only
            // refreshes ERP data, picker steps and both footers.
            if (refreshErpOnly) {
                refreshErp(row, ba, false);
                setItemPickerConstraints(row);
                setTotalFooter(position, row, ba);
                setGrandTotalFooter(position, row, ba);


                return row;
            }
        }

        Article art = ba.article;

        String nummer = "";
        String artName = "";


        boolean enabled = isEnabled(ba);



        // With a KArtNr the top line shows it unless the user config hides it, and the middle line
        // joins EArtNr and ArtBez; without one, EArtNr goes on top only when ArtBez exists for the
        // middle line, otherwise EArtNr alone fills the middle.
        if (art.KArtNr != null) {
            boolean hideDealerPartNumber = appContext.getConfig().getUserConfig().getHideDealerPartNumber();
            nummer = hideDealerPartNumber ? null : art.KArtNr;
            if (art.ArtBez != null) {
                artName = String.format("%s %s", art.EArtNr, art.ArtBez);
            } else {
                artName = art.EArtNr;
            }
        } else {
            nummer = art.ArtBez != null ? art.EArtNr : null;
            artName = art.ArtBez != null ? art.ArtBez : art.EArtNr;

        }

        // Deposit articles always use the composite article text instead of their own name.
        if (ba.IsDepositArticle) {
            artName = this.context.getString(R.string.textCompositeArticle);
        }


        TextView tv = (TextView) Utils.ViewHolder.get(row, R.id.topText);
        tv.setText(nummer);
        tv = (TextView) Utils.ViewHolder.get(row, R.id.middleText);
        tv.setText(artName);
        tv = (TextView) Utils.ViewHolder.get(row, R.id.bottomText);
        tv.setText(art.EinspBez);

        ImageView image = (ImageView) Utils.ViewHolder.get(row, R.id.image);
        ImageLoader.load(art.Thumb, image, R.drawable.not_found);


        View child = Utils.ViewHolder.get(row, R.id.infoIcon);
        F.setViewVisibility(child, !enabled);

        ItemPicker itemPicker = (ItemPicker)Utils.ViewHolder.get(row, R.id.itemPicker);
        int old = ba.getQuantity();
        // The picker returns the value it actually accepted, which is stored back so the article
        // matches what the picker shows.
        int current = ItemPicker.setCurrent(itemPicker, old);
        ba.setQuantity(current);
        // The ERP block loads individually only when the owner allowed it; otherwise it shows what
        // the article already holds for this quantity.
        refreshErp(row, ba, allowIndividualErpLoad);
        itemPicker.setTag(R.id.item, ba);
        itemPicker.setTag(R.id.container_view, row);
        // Deposit article quantities follow their main article, so their picker and delete button
        // are disabled or hidden.
        itemPicker.setEnabledVisibility(!ba.IsDepositArticle);

        child = (View)Utils.ViewHolder.get(row, R.id.delete_button);
        child.setTag(R.id.item, ba);
        F.setViewVisibility(child, !ba.IsDepositArticle);

        child = (View)Utils.ViewHolder.get(row, R.id.selectorItem);
        child.setBackgroundResource(enabled ? R.drawable.item_selector : 0);
        // The item tag is cleared on disabled rows so onItemSelectedListener ignores clicks on
        // them.
        child.setTag(R.id.item, enabled ? ba : null);
        
        // The row tag must be set before the header and footer calls, which read the article back
        // from the row.
        row.setTag(R.id.item, ba);

        setHeader(position, row, parent, ba);
        setTotalFooter(position, row, ba);
        setGrandTotalFooter(position, row, ba);
        setItemPickerConstraints(row);

        // Null lets validate read the quantity from the picker bound just above.
        validate(row, null);
        // The position tag lets the row-only footer overloads find this row's place in the list
        // later.
        row.setTag(R.id.position, position);

        return row;
    }


    void setErpViews(View row, ErpData erpData)
    {
        if(row == null)
            return;
        // The memo and status hints are only updated when the client config enables highlighted
        // ERP info; no ERP data clears both texts.
        if (appContext.getConfig().getClientConfig().showHighlightErpInfo()) {
            F.setTextOrHide((TextView) Utils.ViewHolder.get(row, R.id.memoHint), erpData == null ? null : erpData.getMemoHint());
            F.setTextOrHide((TextView) Utils.ViewHolder.get(row, R.id.statusInformationHint), erpData == null ? null : erpData.getStatusInformationHint(context));
        }

    }

    void validate(View row, Integer current)
    {

        ItemPicker itemPicker = (ItemPicker)Utils.ViewHolder.get(row, R.id.itemPicker);
        View err = (View)Utils.ViewHolder.get(row, R.id.validation);
        if(current == null)
        {
            current = itemPicker.getCurrent();
        }
        BasketArticle ba = (BasketArticle)row.getTag(R.id.item);
        // The error icon shows when the quantity is not a multiple of the article's quantity
        // division, e.g. 7 with division 5 leaves 2 and shows it, while 10 leaves 0 and hides it.
        F.setViewVisibility(err, current % ba.getQuantityDivision() != 0);
        // The flag is recomputed over the whole basket after each validation, and the owner is
        // told because the order state may have changed.
        setDivisionErrorState();
        if(onErpDataChanged != null)
        {
            onErpDataChanged.perform(null);
        }
    }

    void setDivisionErrorState()
    {
        // Cleared first, so the flag only stays set while some quantity still breaks its division.
        divisionErrorState = null;
        int count = getCount();
        for(int i = 0; i < count; i++)
        {
            BasketArticle basketArticle = getItem(i);
            if(basketArticle != null)
            {
                // The first pass checks stored quantities of every article, visible or not; one
                // mismatch is enough.
                if(basketArticle.getQuantity() % basketArticle.getQuantityDivision() != 0)
                {
                    divisionErrorState = ERP_STATE_BLOCKED;
                    break;
                }
            }
        }

        count = parent.getChildCount();
        //also intermediate values should be set to error state and block the request
        for(int i = 0; i < count; i++)
        {
            View rowView =  parent.getChildAt(i);
            BasketArticle basketArticle = (BasketArticle)rowView.getTag(R.id.item);
            if(basketArticle != null) {
                ItemPicker itemPicker = (ItemPicker) Utils.ViewHolder.get(rowView, R.id.itemPicker);
                if (itemPicker != null) {
                    // The second pass checks what visible rows show: the picker value and the raw
                    // text in its field, which may not have been committed to the article yet.
                    if(itemPicker.getCurrent() % basketArticle.getQuantityDivision() != 0)
                    {
                        divisionErrorState = ERP_STATE_BLOCKED;
                        return;
                    }
                    else
                    {
                        EditText inputView = ((EditText)itemPicker.findViewById(R.id.input));
                        Integer _new = F.toInteger(F.toString(inputView.getText()));
                        if(_new != null && _new % basketArticle.getQuantityDivision() != 0)
                        {
                            divisionErrorState = ERP_STATE_BLOCKED;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Steps make the picker land on multiples of the division: quantity 7, division 5 leaves 2, so
     * the increment is 3 (to 10).
     */
    void setItemPickerConstraints(View row)
    {
        ItemPicker itemPicker = (ItemPicker)Utils.ViewHolder.get(row, R.id.itemPicker);
        BasketArticle ba = (BasketArticle)row.getTag(R.id.item);
        int current = ba.quantity;

        int division = ba.getQuantityDivision();

        int remain = current % division;

        itemPicker.setIncrementalStep(division - remain);

        // Below one division the decrement is negative: quantity 3, division 5 gives -5 + 3 = -2.
        if(current < division)
        {
            itemPicker.setDecrementalStep(-1 * division + remain);
        }
        else
        {
            // Otherwise the decrement is the remainder, with division standing in when the
            // remainder is 0; quantity 7 gives 2 (to 5), quantity 10 gives 5.
            itemPicker.setDecrementalStep(F.defaultIfEquals(remain, 0, division).intValue());
        }
    }

    void setHeader(int position, View row, ViewGroup parent, BasketArticle ba) {

        //header
        boolean changed = false;
        // A header appears on the first row of each location group, found by comparing the
        // location with the previous position's; single-instance baskets never show one.
        if(multiInstanceBasket)
        {
            int prevPos = position - 1;
            BasketArticle prev = getItem(prevPos);
            Object prevLocationKey = getGroupKey(prev, prevPos);
            Object location = getGroupKey(ba, position);
            changed = !Utils.nullSafeEquals(prevLocationKey, location);
        }
        //set header visibility
        F.setViewVisibility(Utils.ViewHolder.get(row, R.id.header), changed);

        //set TAG of independent GroupHeader buttons
        setOrderButtonsEnabled(row, ba.getLocationId());

        // Both group buttons get their location and article on every bind, since recycled rows may
        // now belong to another group.
        Utils.ViewHolder.get(row, R.id.refreshPrices).setTag(R.id.locationId, ba.getLocationId());

        Utils.ViewHolder.get(row, R.id.order).setTag(R.id.item, ba);
    }

    void setTotalFooter(View row)
    {
        // Rows without an article or position tag have not been bound and are skipped.
        BasketArticle ba = (BasketArticle) row.getTag(R.id.item);
        if(ba != null)
        {
            setTotalFooter(row, ba);
        }
    }
    void setTotalFooter(View row, BasketArticle ba)
    {
        Integer pos = (Integer)row.getTag(R.id.position);
        if(pos != null)
        {
            setTotalFooter(pos, row, ba);
        }
    }

    /**
     * The location footer appears only on the last row of a group, where the next position's
     * location differs; the totals cover every article of the group.
     */
    void setTotalFooter(int position, View row, BasketArticle basketArticle)
    {
        Object location = getGroupKey(basketArticle, position);
        int nextPosition = position + 1;
        BasketArticle nextBasketArticle = getItem(nextPosition);
        Object nextLocation = getGroupKey(nextBasketArticle, nextPosition);
        boolean isLocationChange = !Utils.nullSafeEquals(location, nextLocation);
        //set footer visibility
        F.setViewVisibility(Utils.ViewHolder.get(row, R.id.total_footer), isLocationChange);
        if(isLocationChange) {
            List<BasketArticle> items = getGroupItems(basketArticle, position);

            ErpData erpData = basketArticle.ErpData;
            // This row's ERP currencies serve as the expected currencies for the group totals.
            String[] totalPricesTexts = getTotalPricesTexts(items, ErpData.getPurchasePriceCurrency(erpData), ErpData.getSalesPriceCurrency(erpData));

            TextView labelView = (TextView) Utils.ViewHolder.get(row, R.id.label_total_purchase_price);
            TextView valueView = (TextView) Utils.ViewHolder.get(row, R.id.total_purchase_price);
            F.setViewVisibility(labelView, showPurchasePrice);
            F.setViewVisibility(valueView, showPurchasePrice);

            // Purchase totals are only written when the rights allow them; otherwise label and
            // value are hidden.
            if(showPurchasePrice) {
                labelView.setText(String.format("%s: ", context.getString(R.string.textTotalPurchasePrice)));
                valueView.setText(totalPricesTexts[0]);
            }

            ((TextView)Utils.ViewHolder.get(row, R.id.label_total_sales_price)).setText(String.format("%s: ", context.getString(R.string.textTotalSalesPrice)));
            ((TextView)Utils.ViewHolder.get(row, R.id.total_sales_price)).setText(totalPricesTexts[1]);
        }
    }

    void setGrandTotalFooter(View row)
    {
        Integer pos = (Integer)row.getTag(R.id.position);
        if(pos != null) {
            BasketArticle item = getItem(pos);
            if (item != null) {
                setGrandTotalFooter(pos, row, item);
            }
        }
    }

    void setGrandTotalFooter(int position, View row, BasketArticle basketArticle)
    {
        // The grand total footer appears only on the last position, and only when there is more
        // than one location group.
        boolean isMultiGroups = F.count(groups) > 1;
        boolean isGrandFooter = isMultiGroups && position == getCount() - 1;
        //set footer visibility
        F.setViewVisibility(Utils.ViewHolder.get(row, R.id.grand_total_footer), isGrandFooter);
        if(isGrandFooter) {

            List<BasketArticle> items = getItems();

            // The last row's ERP currencies become the expected currencies for all articles in the
            // basket.
            ErpData erpData = basketArticle.ErpData;
            String[] totalPricesTexts = getTotalPricesTexts(items, ErpData.getPurchasePriceCurrency(erpData), ErpData.getSalesPriceCurrency(erpData));

            TextView labelView = (TextView) Utils.ViewHolder.get(row, R.id.label_grand_total_purchase_price);
            TextView valueView = (TextView) Utils.ViewHolder.get(row, R.id.grand_total_purchase_price);
            F.setViewVisibility(labelView, showPurchasePrice);
            F.setViewVisibility(valueView, showPurchasePrice);

            if(showPurchasePrice) {
                labelView.setText(String.format("%s: ", context.getString(R.string.textTotalPurchasePrice)));
                valueView.setText(totalPricesTexts[0]);
            }

            ((TextView)Utils.ViewHolder.get(row, R.id.label_grand_total_sales_price)).setText(String.format("%s: ", context.getString(R.string.textTotalSalesPrice)));
            ((TextView)Utils.ViewHolder.get(row, R.id.grand_total_sales_price)).setText(totalPricesTexts[1]);
        }
    }


    String[] getTotalPricesTexts(List<BasketArticle> items, String defaultPurchasePriceCurrency, String defaultSalesPriceCurrency)
    {
        Double[] totalPrices = getTotalPrices(items, defaultPurchasePriceCurrency, defaultSalesPriceCurrency);

        Double total = totalPrices[0];
        // A null total (mixed currencies) or a total of exactly 0 shows as " - "; otherwise the
        // value is formatted in the given currency, falling back to the config's default currency.
        String purchaseTotalText = total != null && !total.equals(0d) ? Utils.formatCurrencyValue(total, F.defaultIfNullOrEmpty(defaultPurchasePriceCurrency, appContext.getConfig().getDefaultCurrencyCode())) : " - ";
        total = totalPrices[1];
        String salesTotalText = total != null && !total.equals(0d) ? Utils.formatCurrencyValue(total, F.defaultIfNullOrEmpty(defaultSalesPriceCurrency, appContext.getConfig().getDefaultCurrencyCode())) : " - ";

        return new String[]{purchaseTotalText, salesTotalText};
    }

    /**
     * Sums up the prices of the given items; a total becomes null as soon as an item has another currency.
     */
    Double[] getTotalPrices(List<BasketArticle> items, String defaultPurchasePriceCurrency, String defaultSalesPriceCurrency) {
        Double total0 = 0d;
        Double total1 = 0d;
        if(items != null) {
            for (BasketArticle basketArticle : items) {
                // Prices are taken from the ERP data held for the article at its current quantity,
                // and each unit price is multiplied by the quantity; e.g. 2.50 x 4 plus 1.00 x 3
                // gives 13.0.
                ErpData erp = basketArticle.article.getErpData(basketArticle.quantity);
                if (erp != null) {
                    // Purchase prices are only summed while purchase prices may be shown, so
                    // without that right the purchase total stays 0 and displays as " - ".
                    if (showPurchasePrice && erp.PurchasePrice != null) {
                        if (total0 != null) {
                            // Once null, a total stays null for the rest of the loop, and an item
                            // with a null price value changes nothing.
                            total0 = Utils.nullSafeEquals(erp.PurchasePrice.Currency, defaultPurchasePriceCurrency) ? total0 : null;
                        }

                        if (total0 != null && erp.PurchasePrice.Value != null)
                            total0 += erp.PurchasePrice.Value * basketArticle.quantity;
                    }


                    if (erp.SalesPrice != null) {

                        if (total1 != null) {
                            total1 = Utils.nullSafeEquals(erp.SalesPrice.Currency, defaultSalesPriceCurrency) ? total1 : null;
                        }

                        if (total1 != null && erp.SalesPrice.Value != null)
                            total1 += erp.SalesPrice.Value * basketArticle.quantity;
                    }
                }
            }
        }

        return new Double[]{total0, total1};
    }

    void refreshErpDepositArticles(GridView gridView, HashSet<ArrayKey> keys, int quantity)
    {
        // Without linked deposit keys there is nothing to sync.
        if(F.isNullOrEmpty(keys))
        {
            return;
        }
        // A copy is consumed, so the article's own key set is left unchanged while matched keys
        // are removed.
        Set<ArrayKey> items = new HashSet<>(keys);
        int count = gridView.getChildCount();
        for(int index = 0; index< count; index++) {

            if(items.size() <= 0)
            {
                //all done
                break;
            }

            View child = gridView.getChildAt(index);
            if(child == null)
            {
                continue;
            }

            // Visible children are mapped back to adapter positions; a child the grid cannot place
            // is skipped.
            int position = gridView.getPositionForView(child);
            if(position == -1)
            {
                continue;
            }

            BasketArticle basketArticle = (BasketArticle)gridView.getItemAtPosition(position);

            if(basketArticle == null)
            {
                continue;
            }


            Iterator<ArrayKey> iterator = items.iterator();
            while(iterator.hasNext())
            {
                ArrayKey key = iterator.next();
                if(basketArticle.Key.equals(key)) {
                    basketArticle.setQuantity(quantity);
                    // Rebinding through the adapter updates the visible row's picker and totals
                    // for the new quantity without a full list refresh.
                    gridView.getAdapter().getView(position, child, gridView);
                    iterator.remove();
                }
            }
        }

        //fallback
        count = getCount();
        for(int i = 0; i < count; i++)
        {
            //all done
            if(items.size() <= 0)break;

            BasketArticle basketArticle = getItem(i);
            Iterator<ArrayKey> iterator = items.iterator();
            while(iterator.hasNext())
            {
                ArrayKey key = iterator.next();
                if(key.equals(basketArticle.Key)) {
                    basketArticle.setQuantity(quantity);
                    iterator.remove();
                }
            }
        }
    }

    //1: set while a quantity is invalid by its division
    Integer divisionErrorState = null;


    /**
     *
     * @return 0: valid;
     *         1: invalid (blocked)
     *         2: invalid (Exception)
     */
    public int getERPDataState()
    {
        // Null selects articles whose location id compares equal to null under nullSafeEquals; in
        // a multi-instance basket this call ends in BLOCKED unless a matching article already gave
        // BLOCKED or ERROR.
        return getERPDataState(null);
    }


    /**
     *
     * @param locationId
     * @return
     * 0: valid;
     * 1: invalid (blocked)
     * 2: invalid (Exception)
     */
    int getERPDataState(String locationId)
    {
        // Checks run in order: keyboard visible, quantity division error, then ERP data of the
        // location's articles.
        if(keyboardState != null)
        {
            return keyboardState;
        }
        if(divisionErrorState != null)
        {
            return divisionErrorState;
        }
        int count = getCount();
        for(int i = 0; i < count; i++)
        {
            BasketArticle item = getItem(i);
            if(item != null && Utils.nullSafeEquals(item.getLocationId(), locationId))
            {
                // A missing ERP result for the current quantity blocks ordering, and an exception
                // turns the state into ERROR; the first such article decides.
                ErpData erpData = item.article.getErpData(item.quantity);
                if(erpData == null)
                {
                    return ERP_STATE_BLOCKED;
                }
                else
                {
                    if (erpData.Exception != null)
                    {
                        return ERP_STATE_ERROR;
                    }
                }
            }
        }
        // When every matching article has ERP data without an exception, or none matches, the
        // result is VALID, except for a null location in a multi-instance basket.
        return locationId == null && multiInstanceBasket ? ERP_STATE_BLOCKED : ERP_STATE_VALID;
    }

    public void resetErrorState() {
        int count = getCount();
        for(int i = 0; i < count; i++)
        {
            BasketArticle item = getItem(i);
            if(item != null )
            {
                ErpData erpData = item.article.getErpData(item.quantity);
                if(erpData != null && erpData.Exception != null)
                {
                    // Clearing the failed ERP data lets the next refresh of that quantity load it
                    // again.
                    item.article.setErpData(null,item.quantity);
                }
            }
        }
        // Rebinds every row, so their ERP blocks refresh and the refresh buttons are reevaluated.
        notifyDataSetChanged();
    }

    public void resetErrorState(ViewGroup parent, String locationId) {
        int count = getCount();

        for(int i = 0; i < count; i++)
        {
            BasketArticle item = getItem(i);
            if(item != null && Utils.nullSafeEquals(item.getLocationId(), locationId))
            {
                ErpData erpData = item.article.getErpData(item.quantity);
                if(erpData != null && erpData.Exception != null)
                {
                    // Only ERP data that failed for this location's articles is cleared.
                    item.article.setErpData(null,item.quantity);
                }
            }
        }

        //trigger ERP load
        count = parent.getChildCount();
        for(int i = 0; i < count; i++)
        {
            View rowView = parent.getChildAt(i);
            BasketArticle item = (BasketArticle)rowView.getTag(R.id.item);
            if(item != null){
                // Passing true allows loading, so the cleared data is requested again and the
                // loaded listener updates the buttons once it arrives.
                refreshErp(rowView, item, true);
            }
        }
    }

    void refreshErp(View view, BasketArticle item, boolean allowErpInformationLoad)
    {
        // Hints are shown from cached ERP data before the controller refreshes, so the row does
        // not wait for a load.
        setErpViews(view, item.article.getErpData(item.quantity));
        ErpController ec = refreshErp(appContext, view, item, allowErpInformationLoad);
        if(ec != null) {
            ec.setOnErpInformationRequest(onErpInformationRequest);
            // The loaded listener is only attached when loading is allowed; otherwise a previously
            // attached listener is removed.
            ec.setOnErpDataLoaded(allowErpInformationLoad ? onErpDataLoadedListener : null);
        }
    }


    F.Action2<ErpController,ErpData> onErpDataLoadedListener = new F.Action2<ErpController, ErpData>() {
        @Override
        public void perform(ErpController context, ErpData data) {
            // Once ERP data arrives, buttons, all rows and the owner are updated, since prices and
            // states may have changed.
            setOrderButtonsEnabled();
            notifyDataSetChanged();

            if(onErpDataChanged != null)
            {
                onErpDataChanged.perform(null);
            }
        }
    };

    static ErpController refreshErp(AppContext appContext, View view, BasketArticle item, boolean allowIndividualErpLoad)
    {
        ErpController ec = getErp(appContext, (ViewGroup)Utils.ViewHolder.get(view, R.id.erpLayout));
        if(ec != null) {
            // The controller is given the article and its current quantity, and loads data itself
            // only when the flag allows it.
            ec.refresh(ErpLightIn.fromArticle(item.article, item.getQuantity()), allowIndividualErpLoad);
        }
        return ec;
    }

    static ErpController getErp(AppContext appContext, ViewGroup erpLayout) {
        if (erpLayout != null) {
            // The controller is cached on the ERP layout's tag, so a recycled row reuses the one
            // created on its first bind; a row without that layout gets none.
            ErpController erp = (ErpController) erpLayout.getTag(R.id.erpController);
            if (erp == null) {
                erp = new BasketErpController(appContext, erpLayout);
                erpLayout.setTag(R.id.erpController, erp);
            }
            return erp;
        }
        return null;
    }
}
