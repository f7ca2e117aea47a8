/*
 * Builds the order-options form inside a dialog: an order note, shipping mode, stock location,
 * payment mode and a terms-and-conditions checkbox, each shown according to the user and client
 * config. show() first asks fromConfig whether a form is needed; if not, it calls the callback at
 * once with an empty OrderOptions. Otherwise it opens OrderOptionsDialog, whose controller starts
 * from a bundle holding an empty OrderOptions. Validation results reach the dialog through
 * onCanSubmitChanged, which enables or disables the positive button. On the positive button,
 * getData fills the options from the views for the callback; a dismissal without that answer calls
 * the callback with null.
 */
package de.brilevia.modules.basket.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.config.Config;
import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCatSpinnerListAdapter;
import de.brilevia.modules.basket.repository.data.OrderOptions;
import de.brilevia.repository.data.PaymentMode;
import de.brilevia.repository.data.ShipmentMode;
import de.brilevia.repository.data.StockLocation;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.TaggedListeners;
import de.brilevia.ui.view.ControllerDialog;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.List;
import java.util.Locale;

public class OrderOptionsController extends Controller<OrderOptionsController.State> {

	/**
	 * Keeps the OrderOptions across Bundle round trips under DATA_KEY; getWrapperBundle seeds it
	 * with an empty instance.
	 */
	public static class State extends Controller.ControllerState {
		static final String DATA_KEY = "DATA";
	
		OrderOptions Data;
		
		@Override
		public void fromBundle(Bundle bundle) {
			this.Data = bundle.getParcelable(DATA_KEY);
		}
	
		@Override
		public void toBundle(Bundle bundle) {
			bundle.putParcelable(DATA_KEY, Data);
		}
	}
	
	boolean showInfo;
	List<ShipmentMode> shippingModes;
	List<StockLocation> stockLocations;
	List<PaymentMode> paymentModes;
	
	String termsAndConditions;
	
	public OrderOptionsController(AppContext appContext, ViewGroup container, Bundle state) {
		super(appContext, container, state, State.class);
		
		init();
	}

	void init(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.order_options, container, true);
		
		Config config = appContext.getConfig();
		String orderMode = config.getUserConfig().getOrderMode();
		// The configured mode is compared without regard to case. For "10" or "24" the note is
		// never shown; otherwise it is shown when the client enables order info or the user
		// requires it. Example: mode "5", client info off, note mandatory gives true.
		showInfo = !"10".equalsIgnoreCase(orderMode)
				&& !"24".equalsIgnoreCase(orderMode)
				     && (config.getClientConfig().getOrderInfoEnabled()
				    		 || config.getUserConfig().isOrderInfoTextMandatory());
		shippingModes = config.getUserConfig().getShippingModes();
		stockLocations = config.getUserConfig().getStockLocations();
		paymentModes = config.getUserConfig().getPaymentModes();
		
		termsAndConditions = config.getUserConfig().getTermsAndConditionsUrl();
		
		if (appContext.getConfig().getUserConfig().isOrderInfoTextMandatory()){
			TextView orderNote = (TextView)Utils.ViewHolder.get(container, R.id.orderNote);
			// The " *" appended to the hint marks the note as mandatory.
			orderNote.setHint(orderNote.getHint() + " *");
		}
		
		initEventListeners();
	}
	
	void initEventListeners(){
		CheckBox checkBox = (CheckBox)Utils.ViewHolder.get(container, R.id.checkbox_confirmation);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onCanSubmitChanged(validate(true));
			}
		});
		
		// The note's watcher is added only when the note is mandatory, since validate checks the
		// note only in that case.
		if (appContext.getConfig().getUserConfig().isOrderInfoTextMandatory()){
			EditText orderNote = (EditText)Utils.ViewHolder.get(container, R.id.orderNote);
			orderNote.addTextChangedListener(new TaggedListeners.SimpleTextWatcher(){
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					onCanSubmitChanged(validate(true));
				}
			});
		}
		
		TextView messageView = (TextView)Utils.ViewHolder.get(container, R.id.message_confirmation);
		// Without LinkMovementMethod, the link that setTermsAndConditions puts in this view could
		// not be clicked.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * It fails when a terms URL exists and the box is unchecked, or when the note is shown,
	 * mandatory and blank after trimming, as with "   ". validatePerformed decides whether the
	 * note gets an error mark; showData passes false so an untouched form shows none.
	 */
	boolean validate(boolean validatePerformed){
		if (!TextUtils.isEmpty(termsAndConditions) 
				&& !((CheckBox)Utils.ViewHolder.get(container, R.id.checkbox_confirmation)).isChecked())
			return false;
		
		if (showInfo && appContext.getConfig().getUserConfig().isOrderInfoTextMandatory()){
			EditText orderNote = (EditText)Utils.ViewHolder.get(container, R.id.orderNote);
			if (F.isNullOrEmpty(((String) F.defaultIfNull(F.toString(orderNote.getText()), "")).trim())){
				if (validatePerformed)
					orderNote.setError(getString(R.string.textFillInOrderMemo));
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Set by OrderOptionsDialog; while it is null, validation results are dropped.
	 */
	F.Action<Boolean> onCanSubmitChanged;
	void onCanSubmitChanged(boolean canSubmit){
		if (onCanSubmitChanged != null)
			onCanSubmitChanged.perform(canSubmit);
	}	
	
	@Override
	public void refresh() {
		showData();
	}

	/**
	 * The views are filled first, then one silent validation sets the positive button's starting
	 * state.
	 */
	void showData(){
		setOrderInfo();
		setShippingModes();
		setStockLocations();
		setPaymentModes();
		setTermsAndConditions();
		
		onCanSubmitChanged(validate(false));
	}

	void setOrderInfo(){
		F.setViewVisibility(container.findViewById(R.id.orderInfoContainer), showInfo);
	}
	
	void setShippingModes(){
		// The picker appears only when F.count gives more than 1; with a single mode
		// getSelectedShippingMode returns it without a spinner.
		boolean showContainer = F.count(shippingModes) > 1;
		F.setViewVisibility(container.findViewById(R.id.orderShippingModesContainer), showContainer);
		
		if (showContainer){
			// The spinner starts at the index F.indexOf gives for the IsDefault predicate.
			final int selectedPos = F.indexOf(shippingModes, null, new F.Function2<ShipmentMode, Object, Boolean>(){
				@Override
				public Boolean perform(ShipmentMode arg1, Object arg2) {
					return arg1.IsDefault;
				}});
			
			Spinner spinner = (Spinner)Utils.ViewHolder.get(container, R.id.shippingModes);
			spinner.setAdapter(new TecCatSpinnerListAdapter<ShipmentMode>(getContext(), shippingModes, new F.Function<ShipmentMode, String>(){
					@Override
					public String perform(ShipmentMode item) {
						return item.Description;
					}}));
			spinner.setSelection(selectedPos);
		}
	}

	void setStockLocations(){
		// Stock locations are also hidden whenever the config has a multi-instance basket.
		boolean showContainer = F.count(stockLocations) > 1 && !appContext.getConfig().hasMultiInstanceBasket();
		F.setViewVisibility(container.findViewById(R.id.orderStockLocationsContainer), showContainer);
		
		if (showContainer){
			Spinner spinner = (Spinner)Utils.ViewHolder.get(container, R.id.stockLocations);
			spinner.setAdapter(new TecCatSpinnerListAdapter<StockLocation>(getContext(), stockLocations, new F.Function<StockLocation, String>(){
				@Override
				public String perform(StockLocation item) {
					return item.Description;
				}}));
		}
	}
	
	void setPaymentModes(){
		boolean showContainer = F.count(paymentModes) > 1;
		F.setViewVisibility(container.findViewById(R.id.orderPaymentModesContainer), showContainer);
		
		if (showContainer){
			final int selectedPos = F.indexOf(paymentModes, null, new F.Function2<PaymentMode, Object, Boolean>(){
				@Override
				public Boolean perform(PaymentMode arg1, Object arg2) {
					return arg1.IsDefault;
				}});
			
			Spinner spinner = (Spinner)Utils.ViewHolder.get(container, R.id.paymentModes);
			spinner.setAdapter(new TecCatSpinnerListAdapter<PaymentMode>(getContext(), paymentModes, new F.Function<PaymentMode, String>(){
					@Override
					public String perform(PaymentMode item) {
						return item.Description;
					}}));
			spinner.setSelection(selectedPos);
		}
	}

	void setTermsAndConditions(){
		boolean showContainer = !TextUtils.isEmpty(termsAndConditions);
		
		F.setViewVisibility(container.findViewById(R.id.orderConfrimationContainer), showContainer);
		
		if (showContainer){
			TextView orderConfirmationView = (TextView)Utils.ViewHolder.get(container, R.id.message_confirmation);
			// Locale.US keeps the format independent of the device locale; the link text is the
			// localized terms label.
			orderConfirmationView.setText(Html.fromHtml(String.format(Locale.US, "<a href=\"%s\">%s</a>", termsAndConditions, getString(R.string.textTermsAndConditions))));
		}
	}
	
	/**
	 * It writes into state.Data, the instance restored from the bundle. The note text is read even
	 * when its container is hidden.
	 */
	public OrderOptions getData() {
		state.Data.Info = F.toString(((EditText)Utils.ViewHolder.get(container, R.id.orderNote)).getText());
		state.Data.StockLocation = getSelectedStockLocationValue();
		state.Data.ShippingMode = getSelectedShippingModeValue();
		state.Data.PaymentMode = getSelectedPaymentModeValue();
		
		return state.Data;
	}

	String getSelectedStockLocationValue(){
		StockLocation stockLocation = getSelectedStockLocation();
		return stockLocation != null ? stockLocation.Value : null;
	}
	
	/**
	 * 0 entries give null, 1 gives that entry without reading the spinner, and more than 1 gives
	 * the spinner's selected item.
	 */
	StockLocation getSelectedStockLocation(){
		int size = F.count(stockLocations);
		if (size == 0)
			return null;
		if (size == 1)
			return stockLocations.get(0);
		
		Spinner spinner = (Spinner)Utils.ViewHolder.get(container, R.id.stockLocations);
		return (StockLocation)spinner.getSelectedItem();
	}

	String getSelectedShippingModeValue(){
		ShipmentMode mode = getSelectedShippingMode();
		return mode != null ? mode.Value : null;
	}
	
	ShipmentMode getSelectedShippingMode(){
		int size = F.count(shippingModes);
		if (size == 0)
			return null;
		if (size == 1)
			return shippingModes.get(0);
		
		Spinner spinner = (Spinner)Utils.ViewHolder.get(container, R.id.shippingModes);
		return (ShipmentMode)spinner.getSelectedItem();
	}

	String getSelectedPaymentModeValue(){
		PaymentMode mode = getSelectedPaymentMode();
		return mode != null ? mode.Value : null;
	}
	
	PaymentMode getSelectedPaymentMode(){
		int size = F.count(paymentModes);
		if (size == 0)
			return null;
		if (size == 1)
			return paymentModes.get(0);
		
		Spinner spinner = (Spinner)Utils.ViewHolder.get(container, R.id.paymentModes);
		return (PaymentMode)spinner.getSelectedItem();
	}
	
	@Override
	protected void onDestroy() {
		// Posts a request to hide the soft keyboard that the note field may have opened.
		Utils.postHideSoftKeyboard(getContext(), 10);
	}
	
	/**
	 * A non-null result means no dialog is needed. It uses the
	 * showShippingModes/showStockLocations/showPaymentModes flags, not list sizes. Example: mode
	 * "24" with no terms URL gives an empty OrderOptions; the same mode with a URL gives null, so
	 * the dialog opens.
	 */
	static OrderOptions fromConfig(Config config){
		String orderMode = config.getUserConfig().getOrderMode();
		boolean directOrderMode = "10".equalsIgnoreCase(orderMode)
				|| "24".equalsIgnoreCase(orderMode);
		boolean showInfo = !directOrderMode
				&& (config.getClientConfig().getOrderInfoEnabled()
	    		 || config.getUserConfig().isOrderInfoTextMandatory());
		boolean showShippingModes = config.getUserConfig().showShippingModes();
		boolean showStockLocations = config.getUserConfig().showStockLocations();
		boolean showPaymentModes = config.getUserConfig().showPaymentModes();
		boolean showTnC = !TextUtils.isEmpty(config.getUserConfig().getTermsAndConditionsUrl());
		
		// no dialog needed: direct order modes only ask for the terms and conditions
		return ((directOrderMode || (!showInfo && !showShippingModes && !showStockLocations && !showPaymentModes)) && !showTnC)
			? new OrderOptions()
			: null;
	}
	
	/**
	 * The bundle holds a State with a fresh, empty OrderOptions, which the controller reads back
	 * as its state.
	 */
	public static Bundle getWrapperBundle(AppContext appContext){
		Bundle bundle = new Bundle();
		State state = new State();
		state.Data = new OrderOptions();
		Controller.toBundle(state, bundle, OrderOptionsController.class);
		
		return bundle;
	}
	
	public static void show(AppContext appContext, Context context, final F.Action<OrderOptions> callback){
		OrderOptions options = fromConfig(appContext.getConfig());
		if (options != null){
			callback.perform(options);
			return;
		}
		
		OrderOptionsDialog dialog = new OrderOptionsDialog(callback);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(R.string.textCreateOrder);
		dialog.show(context, alert, getWrapperBundle(appContext));
	}

	public static class OrderOptionsDialog extends ControllerDialog<OrderOptionsController>
	{
		F.Action<OrderOptions> callback;
		
		public OrderOptionsDialog(F.Action<OrderOptions> callback){
			this.callback = callback;
		}
		
		/**
		 * Positive hands the filled options to the callback, negative dismisses, and neutral does
		 * nothing.
		 */
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) 
	            {
	                case DialogInterface.BUTTON_POSITIVE:
	                	if (callback != null && controller != null)
	                		callback.perform(controller.getData());
	                	// answered: the dismiss that follows must not report a cancel
	                	callback = null;
                		break;
	                    
	                case DialogInterface.BUTTON_NEGATIVE:
	                	dismiss();
	                    break;
	                case AlertDialog.BUTTON_NEUTRAL: 
	                    break;
	            }
		}};
		
		@Override
		protected OrderOptionsController createController(AppContext appContext, ViewGroup container, Bundle state) {
			OrderOptionsController controller = new OrderOptionsController(appContext, container, state);
			controller.onCanSubmitChanged = new F.Action<Boolean>(){
				@Override
				public void perform(Boolean arg) {
					// Each validation result enables or disables the order button directly.
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(arg);
				}
			};
			return controller;
		}

		@Override
		protected void onPreShow(AlertDialog.Builder builder) {
			// The order label is upper-cased before it is set on the positive button.
			builder.setPositiveButton(builder.getContext().getString(R.string.textBestellen).toUpperCase(), onClickListener);
			builder.setNegativeButton(R.string.textCancel, onClickListener);
		}
		
		@Override
		protected void onDismissDialog(AlertDialog dialog) {
			// Only a dismissal that is not preceded by a positive answer reaches this with a
			// callback still set, so it reports null.
			if (callback != null && controller != null){
				callback.perform(null);
			}
			
			callback = null;
		}
	}
}
