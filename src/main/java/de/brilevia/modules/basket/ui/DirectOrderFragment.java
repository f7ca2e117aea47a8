/*
 * Shows a dialog that cannot be cancelled, for ordering the basket's article directly. The user
 * picks a quantity, and the order button starts a DirectOrder; that order's listener callbacks
 * switch the dialog between input, progress and message states. onCreateDialog shows the dialog
 * early to get its real buttons and replaces the positive button's click handler so the dialog
 * does not close itself. It then has setOrderListener wire up the order flow. A RequestAccepted
 * answer turns the two buttons into accept and reject for the server's reply, and every dismissal
 * of the fragment clears the basket.
 */
package de.brilevia.modules.basket.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.app.TeccatApp;
import de.brilevia.core.F;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.basket.order.DirectOrder;
import de.brilevia.modules.basket.repository.data.SendOrderResponse;
import de.brilevia.object.BasketArticle;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;
import de.brilevia.view.ItemPicker;

public class DirectOrderFragment extends DialogFragment
{
	/**
	 * Taken from the inflater in onCreateDialog; the error callback uses it to look up string
	 * resources.
	 */
	private Context context;
	
	private BasketArticle article;
	private DirectOrder.DirectOrderListener orderListener;
	private DirectOrder directOrder;
	
	private LinearLayout directLayout;
	private ProgressBar progress;
	private ItemPicker itemPicker;
	private Button orderButton;
	private Button cancelButton;
	TextView message;
	
	/**
	 * These three listeners are built in setOrderListener and swapped onto the two buttons as the
	 * order moves from one state to the next.
	 */
	private Button.OnClickListener startOrder;
	private Button.OnClickListener acceptResponse;
	private Button.OnClickListener rejectResponse;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An empty basket or a missing basket article shows a failure toast and dismisses the
		// fragment, so its dialog does not stay open.
		BasketModule module = getModule(getAppContext());
		
		if (module.getBasket().getItemCount() <= 0) {
			Utils.showToast(getActivity(), R.string.textOrderFailed);
			
			dismiss();
		}
		
		// The article read here is the one whose quantity the picker edits and the order sends.
		article = module.getBasket().getBasketArticle();
		
		if (article == null) {
			Utils.showToast(getActivity(), R.string.textOrderFailed);
			
			dismiss();
		}
			
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.layout_direct_order, null);
		context = inflater.getContext();
		
		AlertDialog.Builder builder = Utils.getAlertDialogBuilder(getActivity());
		
		builder.setTitle(R.string.textBasket);
		builder.setView(view);
		builder.setPositiveButton(R.string.textBestellen, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		builder.setNegativeButton(R.string.textCancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		AlertDialog dialogOrder = builder.create();
		dialogOrder.setCanceledOnTouchOutside(false);
		dialogOrder.setCancelable(false);
		Utils.ensureDialogButtonsTheme(dialogOrder, getResources());
		
		// The dialog must be shown before getButton is called, because AlertDialog creates its
		// buttons only when it is shown; calling it earlier gives null buttons.
		dialogOrder.show();
		// Clearing both flags lets views inside the dialog take focus and bring up the soft
		// keyboard.
		dialogOrder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialogOrder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
				
			}
		});
		
		orderButton = dialogOrder.getButton(AlertDialog.BUTTON_POSITIVE);
		cancelButton = dialogOrder.getButton(AlertDialog.BUTTON_NEGATIVE);
		
		orderButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// nothing is done here.. will be overwritten in the
				// setOrderListener() method later.. this is needed to
				// prevent the dialog from dismissing automatically..
				
			}
		});
		
		// Each change to the basket calls orderChangeNotify, so the order button follows the
		// basket's current item count.
		getModule(getAppContext()).getBasket().addOnBasketChangedListener(new F.Action<Void>() {
			
			@Override
			public void perform(Void arg) {
				orderChangeNotify();
			}
		});


		directLayout = (LinearLayout)view.findViewById(R.id.layoutDirectOrder);
		progress = (ProgressBar)view.findViewById(R.id.progressbar);
		itemPicker = (ItemPicker)view.findViewById(R.id.itemPicker);
		
		// The quantity stays within BasketArticle.MIN_ITEMS to MAX_ITEMS, and each change is
		// written straight into the article.
		itemPicker.setRange(BasketArticle.MIN_ITEMS, BasketArticle.MAX_ITEMS);
		itemPicker.setOnChangeListener(new ItemPicker.OnChangedListener() {
			
			@Override
			public void onChanged(ItemPicker picker, int oldVal, int newVal) {
				if (article != null) {
					article.setQuantity(newVal);
				}
			}
		});
		
		message = (TextView) view.findViewById(R.id.message);
		
		// setOrderListener must run after the buttons are fetched, because it sets orderButton's
		// listener. orderChangeNotify then sets the order button's starting enabled state.
		setOrderListener();
		orderChangeNotify();
		
		return dialogOrder;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		
		BasketModule module = getModule(getAppContext());
		
		// The basket is cleared on every dismissal: after Done, Canceled, RequestDenied, error
		// code -2 or the cancel button.
		module.getBasket().clear();
	}

	/**
	 * Without an article it returns at once and leaves the empty placeholder listener on the order
	 * button. Otherwise it resets the quantity to 1 before any order is sent.
	 */
	private void setOrderListener() {
		if (article == null) {
			return;
		}
		
		article.setQuantity(1);
		
		directOrder = new DirectOrder(getActivity());
		
		orderListener = new DirectOrder.DirectOrderListener(){
			@Override
			public void onError(int errorCode, String errorText) {
				// Codes -1 and -2 show errorText, or the generic failure text if it is null, and
				// -2 also closes the dialog. Any other code, for example 503, shows "<connection
				// error text> : 503".
				if (errorCode == -1 || errorCode == -2) {
					Utils.showToast(getActivity(), (errorText == null ? context.getResources().getString(R.string.textOrderFailed).toString() : errorText));
					if (errorCode == -2) {
						dismiss();
					}
				}
				else
					Utils.showToast(getActivity(), String.format("%s : %d", context.getResources().getString(R.string.textErrorVerbindung).toString(), errorCode));
				
				// Every error leaves the input state: order disabled, cancel enabled, no progress,
				// picker disabled, message cleared.
				changeLayout(false, true, false, false, null);
			}
			
			@Override
			public void onResponse(SendOrderResponse response, DirectOrder.OrderState state, String stateText) {
				progress.setVisibility(View.GONE);
				
				switch (state) {
				case Done:
					// The basket articles are read for the event before dismiss(), because
					// onDismiss clears the basket.
					getAppContext().getEvents().sendOrder(getModule(getAppContext()).getBasket().getArticles(), "", "", response.OrderId);
					Utils.showToast(getActivity(), stateText);
					dismiss();
					break;
					
				case Canceled:
					Utils.showToast(getActivity(), stateText);
					dismiss();
					break;
					
				case RequestAccepted:
					// The stateText replaces the input layout, and both buttons stay enabled so
					// the user can accept or reject.
					changeLayout(true, true, false, false, stateText);
					
					orderButton.setText(R.string.textOk);
					orderButton.setOnClickListener(acceptResponse);
					cancelButton.setOnClickListener(rejectResponse);
					break;
					
				case RequestDenied:
					Utils.showToast(getActivity(), stateText);
					dismiss();
					break;
				}
			}
		};
		
		directOrder.setOnChangedListener(orderListener);

		startOrder = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startOrder();
			}
		};
		
		acceptResponse = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				acceptResponse();
			}
		};
		
		rejectResponse = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rejectResponse();
			}
		};
		
		orderButton.setOnClickListener(startOrder);
	}
	
	/**
	 * Starting, accepting and rejecting all disable both buttons and show the progress bar until a
	 * callback arrives.
	 */
	private void startOrder() {
		changeLayout(false, false, true, false, null);
		
		directOrder.order();
	}
	
	private void acceptResponse(){
		changeLayout(false, false, true, false, null);
		directOrder.accept();
		
	}
	
	private void rejectResponse(){
		changeLayout(false, false, true, false, null);
		directOrder.reject();
	}
	
	private void orderChangeNotify() {
		// orderButton is null until onCreateDialog has fetched it, so basket changes before then
		// are ignored.
		if (orderButton == null) {
			return;
		}
		
		int itemCount = getModule(getAppContext()).getBasket().getItemCount();
		
		if (itemCount > 0) {
			orderButton.setEnabled(true);
		} else {
			orderButton.setEnabled(false);
		}
	}
	
	/**
	 * Example: (true, true, false, false, "text") enables both buttons, hides the progress bar and
	 * disables the picker. The non-null text then hides the input layout again and shows only the
	 * message.
	 */
	private void changeLayout(boolean enableOrder, boolean enableCancel, boolean showProgress, boolean enableNumericPicker, String displayText) {
		if ((progress == null) || (directLayout == null)) {
			return;
		}
		
		if (orderButton != null) {
			orderButton.setEnabled(enableOrder);
		}
		
		if (cancelButton != null) {
			cancelButton.setEnabled(enableCancel);
		}
		
		if (showProgress == false) {
			progress.setVisibility(View.GONE);
			directLayout.setVisibility(View.VISIBLE);
			if (itemPicker != null) {
				itemPicker.setEnabled(enableNumericPicker);
			}
		} else {
			progress.setVisibility(View.VISIBLE);
			directLayout.setVisibility(View.GONE);
		}
		
		if (displayText != null) {
			directLayout.setVisibility(View.GONE);
		}
		
		// A null displayText clears the message.
		message.setText(displayText);
	}
	
	static BasketModule getModule(AppContext appContext) {
		return BasketModule.get(appContext);
	}
	
	AppContext getAppContext() {
		return TeccatApp.getAppContext();
	}
}
