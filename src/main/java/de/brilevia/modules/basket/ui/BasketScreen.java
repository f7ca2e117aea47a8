/*
 * Shows the shopping basket and sends orders from it. Basket articles come from a data loader of
 * the basket module and are cached in State, which is saved to and restored from a Bundle. They
 * are shown in a grid through BasketAdapter, and each display starts a bulk ERP load whose result
 * decides whether the order, refresh-prices or blocked view is visible. An order goes through the
 * order options dialog and a confirmed send-order loader, and may end in a web order that is
 * opened in a browser or in WebViewer; its result comes back through onActivityResult. The screen
 * is hosted by either BasketActivity or BasketDialogFragment, and both build it from
 * getWrapperBundle().
 */
package de.brilevia.modules.basket.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.data.TMA_State;
import de.brilevia.data.TecCatModule;
import de.brilevia.data.loader.UIDataLoader;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.dataservice.web.WebApplicationException;
import de.brilevia.enums.ECatalogType;
import de.brilevia.modules.articleDetail.ArticleDetailModule;
import de.brilevia.modules.basket.BasketModule;
import de.brilevia.modules.basket.repository.data.OrderOptions;
import de.brilevia.modules.basket.repository.data.SendOrderRequest;
import de.brilevia.modules.basket.repository.data.SendOrderResponse;
import de.brilevia.modules.basket.repository.data.WebOrder;
import de.brilevia.modules.basket.ui.adapter.BasketAdapter;
import de.brilevia.modules.erp.repository.data.ErpData;
import de.brilevia.modules.erp.ui.ErpInformation;
import de.brilevia.object.Article;
import de.brilevia.object.BasketArticle;
import de.brilevia.repository.DataLoader;
import de.brilevia.repository.IDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.repository.TagLoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.NavigationRoot;
import de.brilevia.ui.WebViewer;
import de.brilevia.ui.activity.ControllerActivity;
import de.brilevia.ui.fragment.ControllerFragmentDialog;
import de.brilevia.ui.view.generic.Controller;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BasketScreen extends Controller<BasketScreen.State> {
	/**
	 * Caches the loaded basket list; a null Data means nothing is cached, so refresh() fetches it
	 * from the loader.
	 */
	public static class State extends Controller.ControllerState {
		static final String DATA_KEY = "DATA";

		List<BasketArticle> Data;

		@Override
		public void fromBundle(Bundle bundle) {
			Data = bundle.getParcelableArrayList(DATA_KEY);
		}

		@Override
		public void toBundle(Bundle bundle) {
			// The cast requires Data to be an ArrayList or null, since the list is stored here as
			// it came from the loader.
			bundle.putParcelableArrayList(DATA_KEY, (ArrayList<BasketArticle>) Data);
		}
	}

	/**
	 * The resource id is narrowed to short; onActivityResult matches the incoming request code
	 * against this value.
	 */
	private static final short BROWSER_REQUEST_CODE = (short) R.id.BROWSER_REQUEST_CODE;
	BasketAdapter adapter;
	GridView gridView;

	BasketBulkErpController bulkErpController;
	IDataLoader<Void, List<BasketArticle>> dataLoader;
	IDataLoader<BasketArticle, Void> deleteItemDataLoader;
	/**
	 * Replaced by a fresh loader for each order and stays null until the first order is sent.
	 */
	IDataLoader<Void, SendOrderResponse> sendOrderDataLoader;
	IDataLoader<BasketArticle, Void> updateItemDataLoader;

	/**
	 * init reads state, container and appContext, so it must run after the super constructor.
	 */
	public BasketScreen(AppContext appContext, ViewGroup container, Bundle restoredBundle) {
		super(appContext, container, restoredBundle, State.class);

		init();
	}

	/**
	 * The loaders are fetched first. The basket layout is then placed into container, because the
	 * view lookups below search container. The adapter starts with no items until showData
	 * supplies them.
	 */
	void init() {
		dataLoader = getDataLoader(state);
		deleteItemDataLoader = getDeleteItemDataLoader(state);
		updateItemDataLoader = getUpdateItemDataLoader(state);

		ViewDataLoader.wrapContainer(R.layout.basket, container);

		gridView = (GridView) container.findViewById(R.id.gridView);
		adapter = new BasketAdapter(appContext, getContext(), null, gridView);
		gridView.setAdapter(adapter);

		bulkErpController = new BasketBulkErpController(appContext, gridView);

		FloatingActionButton kfzActionButton = Utils.ViewHolder.get(container, R.id.kfzActionButton);
		kfzActionButton.setBackgroundTintList(ActivityCompat.getColorStateList(getContext(), R.color.background));

		setKfzActionButton();
		initEventListeners();
	}

	void initEventListeners() {
		// Opens the article detail with the Pkw catalog type and a Basket TMA state for the tapped
		// item.
		adapter.setOnItemSelected(new F.Action<BasketArticle>() {
			@Override
			public void perform(BasketArticle item) {
				Article article = item.article;
				Object args = ArticleDetailModule.getArgs(ECatalogType.Pkw, article, null,
						new TMA_State(TecCatModule.Basket, article), true);

				appContext.getModule(ArticleDetailModule.class).start(appContext, getContext(), args);
			}
		});

		// Saves the new quantity through the update loader. The callback ignores the result, and
		// true is returned at once without waiting for the load.
		adapter.setItemQuantityChanged(new F.Function<BasketArticle, Boolean>() {
			@Override
			public Boolean perform(BasketArticle basketArticle) {
				getUIUpdateItemDataLoader().load(basketArticle, new LoaderCallback<Void>() {
					@Override
					public void perform(F.AsyncResult<Void> result) {
					}
				});

				return true;
			}
		});

		adapter.setOnItemDelete(new F.Action<BasketArticle>() {
			@Override
			public void perform(BasketArticle basketArticle) {
				// A delete tap is dropped whenever hideSoftKeyboard() returns true; the item is
				// deleted only when it returns false.
				if (!hideSoftKeyboard())
					deleteItem(basketArticle);
			}
		});

		Utils.ViewHolder.get(container, R.id.order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOrderClicked();
			}
		});

		adapter.setOnErpInformationRequest(new F.Action3<Article, ErpData, Integer>() {
			@Override
			public void perform(Article article, ErpData erpData, Integer position) {
				// Records the ERP info event first, then opens the ERP information screen for the
				// article and its grid position.
				TMA_State state = new TMA_State(TecCatModule.Basket, article, erpData);

				appContext.getEvents().articleErpInfoFormCall(state);

				ErpInformation.Activity.start(getContext(), article, position, state);
			}
		});

		bulkErpController.setOnDataLoaded(new F.Action<F.AsyncResult<List<ErpData>>>() {
			@Override
			public void perform(F.AsyncResult<List<ErpData>> t) {
				// Individual ERP loads are allowed only after a non-null bulk result; the button
				// states are updated either way.
				if (t != null)
					adapter.setAllowIndividualErpLoad(true);
				adapter.setOrderButtonsEnabled();
				setOrderButtonEnabled(adapter.getERPDataState());
			}
		});

		adapter.setOnErpDataChanged(new F.Action<Void>() {
			@Override
			public void perform(Void unused) {
				setOrderButtonEnabled(adapter.getERPDataState());
			}
		});

		Utils.ViewHolder.get(container, R.id.refreshPrices).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The adapter's error state is reset before ERP data is reloaded for every item,
				// so the refresh starts from a clean state.
				adapter.resetErrorState();
				bulkErpController.refresh(adapter.getItems());
			}
		});

		// Per-stock-location ordering is wired only in multi-instance mode; in that mode
		// showOrderButton keeps the single order container hidden.
		if (appContext.getConfig().hasMultiInstanceBasket()) {
			adapter.setOnStockLocationOrder(new F.Action2<String, List<BasketArticle>>() {
				@Override
				public void perform(String stockLocation, List<BasketArticle> items) {
					onStockLocationOrderClicked(stockLocation, items);
				}
			});
		}

		Utils.ViewHolder.get(container, R.id.kfzActionButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BasketModule.get(appContext).sendBasketToKfzApp(getContext());
			}
		});
	}

	/**
	 * Each get*DataLoader(State) asks the basket module for a loader. init stores the results, and
	 * the getUI* methods return those stored instances.
	 */
	IDataLoader<Void, List<BasketArticle>> getDataLoader(State state) {
		return getModule(appContext).getDataLoader();
	}

	IDataLoader<Void, List<BasketArticle>> getUIDataLoader() {
		return dataLoader;
	}

	IDataLoader<BasketArticle, Void> getDeleteItemDataLoader(State state) {
		return getModule(appContext).getDeleteItemDataLoader();
	}

	IDataLoader<BasketArticle, Void> getUIDeleteItemDataLoader() {
		return deleteItemDataLoader;
	}

	IDataLoader<BasketArticle, Void> getUpdateItemDataLoader(State state) {
		return getModule(appContext).getUpdateItemDataLoader();
	}

	IDataLoader<BasketArticle, Void> getUIUpdateItemDataLoader() {
		return updateItemDataLoader;
	}

	/**
	 * Builds a new loader bound to the given items and options, so each order gets its own loader.
	 */
	IDataLoader<Void, SendOrderResponse> getSendOrderDataLoader(List<BasketArticle> sendItems, OrderOptions options) {
		return getModule(appContext).getSendOrderDataLoader(appContext, sendItems, options);
	}

	/**
	 * Wraps whatever sendOrderDataLoader holds at the moment of the call, so it must be called
	 * only after that field is assigned, as both sendOrder methods do.
	 */
	UIDataLoader<Void, SendOrderResponse> getUISendOrderDataLoader() {
		return new ViewDataLoader<>(appContext, container, sendOrderDataLoader, true, false);
	}

	/**
	 * The button is visible only when the module has a non-empty linked package. The launcher icon
	 * is used when no icon can be read for that package.
	 */
	void setKfzActionButton() {
		FloatingActionButton button = Utils.ViewHolder.get(container, R.id.kfzActionButton);

		BasketModule module = BasketModule.get(appContext);
		String kfzPackageName = module.LinkedKfzApplicationPackage;

		boolean validKfzPackageName = !TextUtils.isEmpty(kfzPackageName);
		F.setViewVisibility(button, validKfzPackageName);

		if (validKfzPackageName) {
			Drawable icon = F.getPackageIcon(getContext(), kfzPackageName);
			if (icon != null)
				button.setImageDrawable(icon);
			else
				button.setImageResource(R.drawable.ic_launcher);
		}
	}

	@Override
	public void refresh() {
		refresh(false);
	}

	/**
	 * With force, the cache is dropped and a load always follows. Otherwise a list restored from
	 * the bundle, for example after rotation, is shown without any loading.
	 */
	public void refresh(boolean force) {
		if (force)
			state.Data = null;
		if (state.Data != null)
			showData();
		else
			getUIDataLoader().load(null, new LoaderCallback<List<BasketArticle>>() {
				@Override
				public void perform(F.AsyncResult<List<BasketArticle>> result) {
					// The exception is reported, but Data is still stored and shown afterwards.
					appContext.onException(result.Exception, getContext());
					state.Data = result.Data;
					showData();
				}
			});
	}

	void showData() {
		// The third argument tells the adapter whether a linked package exists, which is why
		// onKfzPackageNameChanged calls showData again.
		adapter.setItems(state.Data, true, !TextUtils.isEmpty(BasketModule.get(appContext).LinkedKfzApplicationPackage));
		gridView.setAdapter(adapter);

		// Each display starts a new bulk ERP load for all shown items; its callback then sets the
		// order button state.
		bulkErpController.refresh(adapter.getItems());

		showOrderButton();

		F.setViewVisibility(Utils.ViewHolder.get(container, R.id.empty), adapter.getCount() == 0);

		if (adapter.getCount() == 0)
			((TextView) Utils.ViewHolder.get(container, R.id.empty)).setText(R.string.textShoppingBasketEmpty);
	}

	void showOrderButton() {
		// For example, a basket that is not multi-instance, with canSendOrder true and 3 items,
		// shows the container; with 0 items or in multi-instance mode it is hidden.
		setOrderButtonVisibility(!appContext.getConfig().hasMultiInstanceBasket() && appContext.getConfig().canSendOrder() && adapter.getCount() > 0);
	}

	void setOrderButtonVisibility(boolean visible) {
		F.setViewVisibility(Utils.ViewHolder.get(container, R.id.orderContainer), visible);
	}

	/**
	 * Each of the three views is shown only for its own ERP state, so any other state hides all
	 * three.
	 */
	void setOrderButtonEnabled(int erpState) {
		F.setViewVisibility(Utils.ViewHolder.get(container, R.id.order), erpState == BasketAdapter.ERP_STATE_VALID);
		F.setViewVisibility(Utils.ViewHolder.get(container, R.id.refreshPrices), erpState == BasketAdapter.ERP_STATE_ERROR);
		F.setViewVisibility(Utils.ViewHolder.get(container, R.id.blocked), erpState == BasketAdapter.ERP_STATE_BLOCKED);
	}

	void deleteItem(BasketArticle item) {
		// The event is reported and the pending ERP load for the item's location is cancelled. The
		// buttons are updated at once, before the delete loader finishes.
		appContext.getEvents().deleteBasketPositions(item, item.ErpData);

		bulkErpController.cancel(item.getLocationId());

		adapter.setOrderButtonsEnabled();
		setOrderButtonEnabled(adapter.getERPDataState());

		getUIDeleteItemDataLoader().load(item, new LoaderCallback<Void>() {
			@Override
			public void perform(F.AsyncResult<Void> result) {
				appContext.onException(result.Exception, getContext());
				// Clearing the cache makes refresh() reload the basket from the loader rather than
				// show the old list.
				state.Data = null;

				refresh();
			}
		});
	}

	void onStockLocationOrderClicked(String stockLocId, List<BasketArticle> items) {
		// The tag carries the stock location id into the callback. A null options value, from a
		// cancelled dialog, sends nothing.
		OrderOptionsController.show(appContext, getContext(), new F.TaggedAction<OrderOptions, String>(stockLocId) {
			@Override
			public void perform(OrderOptions options) {
				if (options != null)
					sendOrder(tag, items, options);
			}
		});
	}

	void onOrderClicked() {
		// The order container stays hidden while the dialog is open and is shown again only on
		// cancel. After a send, refresh and showData restore it through showOrderButton.
		setOrderButtonVisibility(false);

		OrderOptionsController.show(appContext, getContext(), new F.Action<OrderOptions>() {
			@Override
			public void perform(OrderOptions options) {
				if (options == null)
					setOrderButtonVisibility(true);
				else
					sendOrder(state.Data, options);
			}
		});
	}

	void sendOrder(String stockLocId, List<BasketArticle> items, @NonNull OrderOptions options) {
		// Writes the stock location into the options that the new loader receives.
		options.StockLocation = stockLocId;

		// Any send that is still running is cancelled before the field is replaced by a new
		// loader.
		DataLoader.cancel(sendOrderDataLoader);

		sendOrderDataLoader = getSendOrderDataLoader(items, options);
		getUISendOrderDataLoader().loadWithConfirmation(null,
				new TagLoaderCallback<SendOrderResponse, List<BasketArticle>>(items) {
					@Override
					public void perform(F.AsyncResult<SendOrderResponse> result, List<BasketArticle> items) {
						appContext.onException(result.Exception, null);

						// The basket changes only when there is no exception and State equals
						// STATE_SUCCESS. tmaEvent runs for every result without an exception,
						// whatever its state.
						if (result.Exception == null) {
							if (result.Data != null && result.Data.State == SendOrderResponse.STATE_SUCCESS)
								getModule(appContext).getBasket().clearItems(items);

							tmaEvent(result.Data);
						}

						// A web order is opened whenever the response carries one, even if an
						// exception was reported.
						if (result.Data != null && result.Data.WebOrder != null)
							openWebOrder(result.Data.WebOrder);

						// A forced reload happens only when there was no exception; after a
						// failure the cached Data is shown again.
						refresh(result.Exception == null);
					}
				},
				new F.Function<F.AsyncResult<SendOrderResponse>, String>() {
					@Override
					public String perform(F.AsyncResult<SendOrderResponse> result) {
						// With an exception, the message is the Data of a WebApplicationException
						// or the exception message. Without one, the processing text is used only
						// for data with no web order; otherwise the result is null.
						if (result.Exception != null)
							return result.Exception instanceof WebApplicationException ? ((WebApplicationException) result.Exception).Data : result.Exception.getMessage();

						return result.Data != null && result.Data.WebOrder == null ? getContext().getString(R.string.textOrderBeingProcessed) : null;
					}
				});
	}

	/**
	 * Same flow as the stock-location variant, except that StockLocation is left unchanged and a
	 * successful order clears the whole basket.
	 */
	void sendOrder(List<BasketArticle> items, @NonNull OrderOptions options) {
		DataLoader.cancel(sendOrderDataLoader);

		sendOrderDataLoader = getSendOrderDataLoader(items, options);
		getUISendOrderDataLoader().loadWithConfirmation(null,
				new LoaderCallback<SendOrderResponse>() {
					@Override
					public void perform(F.AsyncResult<SendOrderResponse> result) {
						appContext.onException(result.Exception, null);

						if (result.Exception == null) {
							if (result.Data != null && result.Data.State == SendOrderResponse.STATE_SUCCESS)
								getModule(appContext).getBasket().clear();

							tmaEvent(result.Data);
						}

						if (result.Data != null && result.Data.WebOrder != null)
							openWebOrder(result.Data.WebOrder);

						refresh(result.Exception == null);
					}
				},
				new F.Function<F.AsyncResult<SendOrderResponse>, String>() {
					@Override
					public String perform(F.AsyncResult<SendOrderResponse> result) {
						if (result.Exception != null)
							return result.Exception instanceof WebApplicationException ? ((WebApplicationException) result.Exception).Data : result.Exception.getMessage();

						return result.Data != null && result.Data.WebOrder == null ? getContext().getString(R.string.textOrderBeingProcessed) : null;
					}
				});
	}

	void tmaEvent(SendOrderResponse resp) {
		// Nothing is reported when the response or its echoed request is missing.
		if (resp == null || resp.Request == null)
			return;

		SendOrderRequest request = resp.Request;
		List<BasketArticle> items = request.Items;

		String shippingOption = null;
		String info = null;
		OrderOptions options = request.Options;

		// Shipping mode and info stay null when the request has no options, and a null order id is
		// reported as an empty string.
		if (options != null) {
			shippingOption = options.ShippingMode;
			info = options.Info;
		}

		appContext.getEvents().sendOrder(items, info, shippingOption, F.defaultIfNull(resp.OrderId, ""));
	}

	void openWebOrder(@NonNull WebOrder webOrder) {
		Intent intent;

		// An external order is handed to any app that handles ACTION_VIEW for its Url. An internal
		// one opens WebViewer with the URL as a string and the post data as extras.
		if (webOrder.External)
			intent = new Intent(Intent.ACTION_VIEW, webOrder.Url);
		else {
			intent = new Intent(getContext(), WebViewer.class);
			intent.putExtra("de.brilevia.url", F.toString(webOrder.Url));
			intent.putExtra("de.brilevia.postdata", webOrder.Data);
		}

		// Both paths share BROWSER_REQUEST_CODE, so onActivityResult handles them the same way.
		startActivityForResult(intent, BROWSER_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any code other than 1 counts as success, including RESULT_CANCELED (0). In that case the
		// whole basket is cleared and reloaded.
		if (requestCode == BROWSER_REQUEST_CODE) {
			// result code 1 reports a failed web order
			if (resultCode == 1)
				Utils.showToast(getContext(), R.string.textOrderFailed);
			else {
				getModule(appContext).getBasket().clear();
				refresh(true);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	void onKfzPackageNameChanged() {
		// The data is shown again so the adapter gets the new package flag, then the button's
		// visibility and icon are updated.
		showData();
		setKfzActionButton();
	}

	@Override
	protected void onDestroy() {
		// The bulk ERP controller is destroyed and the pending loads on the container, the basket,
		// deletes and sends are cancelled.
		Controller.destroy(bulkErpController);

		ViewDataLoader.cancel(container);
		DataLoader.cancel(dataLoader);
		DataLoader.cancel(deleteItemDataLoader);
		DataLoader.cancel(sendOrderDataLoader);
	}

	static BasketModule getModule(AppContext appContext) {
		return appContext.getModule(BasketModule.class);
	}

	/**
	 * Holds an empty State whose Data is null, so the first refresh loads the basket.
	 */
	public static Bundle getWrapperBundle() {
		Bundle args = new Bundle();

		Controller.toBundle(new State(), args, BasketScreen.class);

		return args;
	}

	@NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Basket)
	public static class BasketActivity extends ControllerActivity<BasketScreen> {

		String kfzPackageName;

		@Override
		protected void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// The soft keyboard starts hidden when the activity opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}

		@Override
		protected BasketScreen createController(AppContext context, ViewGroup parent, Bundle restoredBundle) {
			return new BasketScreen(context, parent, getBundle(restoredBundle, getIntent()));
		}

		@Override
		public void onRestart() {
			// When a stopped activity comes back, the cache is dropped and the basket is reloaded.
			if (controller != null)
				controller.refresh(true);

			super.onRestart();
		}

		@Override
		public void onResume() {
			super.onResume();

			// Compares the package from the last resume with the module's current one. On the
			// first resume kfzPackageName is null, so any linked package triggers an update.
			String packageName = BasketModule.get(getAppContext()).LinkedKfzApplicationPackage;

			if (!Utils.nullSafeEquals(kfzPackageName, packageName)) {
				if (controller != null)
					controller.onKfzPackageNameChanged();
				kfzPackageName = packageName;
			}
		}

		public static void start(Context context) {
			show(context, BasketActivity.class, BasketScreen.getWrapperBundle());
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			return false;   // don't inflate default menu
		}
	}

	public static class BasketDialogFragment extends ControllerFragmentDialog<BasketScreen> {
		static BasketDialogFragment newInstance(AppContext appContext) {
			BasketDialogFragment frag = new BasketDialogFragment();

			Bundle args = getWrapperBundle();

			// The title is added to the wrapper bundle that becomes the fragment arguments.
			args.putString("title", appContext.getString(R.string.textBasket));

			frag.setArguments(args);

			return frag;
		}

		@Override
		protected BasketScreen createController(AppContext appContext, ViewGroup view, Bundle savedInstanceState) {
			//!!use arguments
			return new BasketScreen(appContext, view, F.defaultIfNull(savedInstanceState, getArguments()));
		}

		public static void show(AppContext appContext, FragmentManager fm) {
			BasketDialogFragment dialog = newInstance(appContext);
			dialog.show(fm, BasketDialogFragment.class.getName());
		}

		@Override
		protected void onDialogShow(Dialog dialog) {
			Window window = dialog.getWindow();

			if (window != null) {
				// Clearing both flags makes the dialog window focusable, so its fields can receive
				// input-method text.
				window.clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
								WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

				// The keyboard starts hidden, and pan mode shifts the window so that the focused
				// field stays visible.
				window.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
		}
	}
}
