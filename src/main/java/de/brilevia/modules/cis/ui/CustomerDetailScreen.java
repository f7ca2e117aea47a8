/*
 * Shows the details of one customer, chosen by id, and lets the user make that customer the
 * module's current customer or clear that choice. The same controller is hosted by an activity, a
 * dialog or a fragment, each building it from a bundle whose State holds the id and, once loaded,
 * the fetched details. refresh either redraws the cached details or loads them through a web
 * service call and then draws them. showData fills the header fields, the e-mail list, the
 * save/remove buttons and the detail rows. Either button stores the id in the module, posts an
 * event and reruns startup.
 */
package de.brilevia.modules.cis.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.app.AppContext;
import de.brilevia.app.module.ModuleControllerState;
import de.brilevia.core.F;
import de.brilevia.data.loader.ViewDataLoader;
import de.brilevia.modules.cis.CisModule;
import de.brilevia.modules.cis.ModuleParam;
import de.brilevia.modules.cis.events;
import de.brilevia.modules.cis.repository.GetCustomer_V1;
import de.brilevia.modules.cis.repository.data.ws.Account_V1;
import de.brilevia.modules.cis.repository.data.ws.Address_V1;
import de.brilevia.modules.cis.repository.data.ws.CustomerDetails_V1;
import de.brilevia.modules.cis.repository.data.ws.ElectronicAddress_V1;
import de.brilevia.repository.AsyncDataLoader;
import de.brilevia.repository.LoaderCallback;
import de.brilevia.teccat.core.R;
import de.brilevia.tools.Events;
import de.brilevia.ui.view.generic.AndroidAware;
import de.brilevia.ui.view.generic.AndroidAwareController;
import de.brilevia.util.Utils;
import de.brilevia.ws.WebServiceV4;

import java.util.List;

public class CustomerDetailScreen extends AndroidAwareController<CustomerDetailScreen.State>
{
  /**
   * Builds the launch bundle used by both Activity.start and Dialog.show: a new State carrying
   * only the id, so data is null and the first refresh always loads from the service.
   */
  static Bundle getWrapperBundle( ModuleParam param, String customerId )
  {
    State state = new State();
    state.customerId = customerId;

    return ModuleControllerState.getWrapperBundle( state, param, CustomerDetailScreen.class );
  }

  public static class Activity extends de.brilevia.ui.activity.ControllerActivity<CustomerDetailScreen>
  {
    @Override
    protected CustomerDetailScreen createController( AppContext context, ViewGroup rootView, Bundle bundle )
    {
      // The activity passes both the saved bundle and the launching intent to getBundle; the
      // dialog and fragment pass only the bundle.
      return new CustomerDetailScreen( context, rootView, getBundle( bundle, getIntent() ), getAndroidAware() );
    }

    public static void start( Context context, ModuleParam param, String customerId )
    {
      show( context, Activity.class, CustomerDetailScreen.getWrapperBundle( param, customerId ) );
    }
  }

  public static class Dialog extends de.brilevia.ui.fragment.ControllerFragmentDialog<CustomerDetailScreen>
  {
    @Override
    protected CustomerDetailScreen createController( AppContext context, ViewGroup rootView, Bundle bundle )
    {
      return new CustomerDetailScreen( context, rootView, getBundle( bundle ), getAndroidAware() );
    }

    public static void show( Context context, ModuleParam param, String customerId, String title )
    {
      Bundle bundle = CustomerDetailScreen.getWrapperBundle( param, customerId );
      // The title is added under "title" next to the wrapper bundle's entries, and the dialog is
      // tagged in the fragment manager by its class name.
      bundle.putString( "title", title );

      Dialog dialog = new Dialog();
      dialog.setArguments( bundle );
      dialog.show( getFragmentManager( context ), Dialog.class.getName() );
    }
  }

  public static class Fragment extends de.brilevia.ui.fragment.ControllerFragment<CustomerDetailScreen>
  {
    @Override
    protected CustomerDetailScreen createController( AppContext context, ViewGroup rootView, Bundle bundle )
    {
      return new CustomerDetailScreen( context, rootView, getBundle( bundle ), getAndroidAware() );
    }
  }

  static public class State extends ModuleControllerState<ModuleParam>
  {
    static final String CUSTOMER_ID_KEY = "CUSTOMER_ID";

    String customerId;
    /**
     * Stays null until a load finishes; because it is saved with the state, a recreated screen
     * shows the stored details instead of requesting them again.
     */
    CustomerDetails_V1 data;

    @Override
    public void fromBundle( Bundle bundle )
    {
      super.fromBundle( bundle );

      // These keys must match the ones written in toBundle, or a restored screen loses its id or
      // cached details.
      customerId = bundle.getString( CUSTOMER_ID_KEY );
      data = bundle.getParcelable( "DATA" );
    }

    @Override
    public void toBundle( Bundle bundle )
    {
      super.toBundle( bundle );

      bundle.putString( CUSTOMER_ID_KEY, customerId );
      bundle.putParcelable( "DATA", data );
    }
  }

  public CustomerDetailScreen( AppContext appContext, ViewGroup container, Bundle savedInstanceState, AndroidAware androidAware )
  {
    super( appContext, container, savedInstanceState, State.class, androidAware );

    // init runs after super so that container is available when the layout is wrapped into it.
    init();
  }

  @Override
  protected void onDestroy()
  {
  }

  void init()
  {
    // The layout has to be in place before initEventListeners, which looks up the save and remove
    // views inside it.
    ViewDataLoader.wrapContainer( R.layout.cis_detail, container );

    initEventListeners();
  }

  void initEventListeners()
  {
    Utils.ViewHolder.get( container, R.id.save ).setOnClickListener( new View.OnClickListener()
    {
      @Override
      public void onClick( View v )
      {
        // Saves the id the screen was opened with, not the Id field of the loaded details.
        setCustomerId( state.customerId );
      }
    } );

    Utils.ViewHolder.get( container, R.id.remove ).setOnClickListener( new View.OnClickListener()
    {
      @Override
      public void onClick( View v )
      {
        // Passing null clears the module's current customer through the same path as saving.
        setCustomerId( null );
      }
    } );
  }

  void setCustomerId( String id )
  {
    // The order is fixed: the module stores the id first, listeners are then told through
    // CustomerIdChanged, and only then is startup performed again.
    appContext.getModule( CisModule.class ).setCustomerId( id );
    Events.getEvents( getContext() ).onEvent( this, new events.CustomerIdChanged( id ) );
    appContext.performStartup( getContext(), true );
  }

  @Override
  public void refresh()
  {
    // Cached details are drawn directly with no request; only a screen whose data is still null
    // goes to the service.
    if ( state.data != null )
      showData( state.data );
    else
    {
      getUIDataLoader( new AsyncDataLoader<Void, CustomerDetails_V1>()
      {
        @Override
        protected CustomerDetails_V1 run( Handler handler, Void param ) throws Exception
        {
          // The request is built from state.customerId as it is when run executes.
          return WebServiceV4.getInstance().getResponseData( new GetCustomer_V1( state.customerId ) );
        }
      } ).load( null, new LoaderCallback<CustomerDetails_V1>()
      {
        @Override
        public void perform( F.AsyncResult<CustomerDetails_V1> result )
        {
          // A null result is stored too; showData then draws nothing, and the next refresh tries
          // the request again because data is still null.
          state.data = result.Data;
          showData( state.data );
        }
      } );
    }
  }

  void showData( CustomerDetails_V1 customer )
  {
    // With no customer the view is left exactly as it was.
    if ( customer != null )
    {
      ( (TextView) Utils.ViewHolder.get( container, R.id.name ) ).setText( customer.CompanyName );
      ( (TextView) Utils.ViewHolder.get( container, R.id.id ) ).setText( customer.Id );

      showEmail( (ViewGroup) Utils.ViewHolder.get( container, R.id.emailContainer ), customer.ElectronicAddresses );

      // The customer counts as selected only when its Id equals the module's current id: with a
      // current id of "42" and customer.Id "42", remove is shown and save hidden; a null Id is
      // never selected.
      boolean selected = customer.Id != null && customer.Id.equals( appContext.getModule( CisModule.class ).getCustomerId() );
      F.setViewVisibility( Utils.ViewHolder.get( container, R.id.remove ), selected );
      F.setViewVisibility( Utils.ViewHolder.get( container, R.id.save ), !selected );

      showDetails( (ViewGroup) Utils.ViewHolder.get( container, R.id.details ), customer );

      // The content area is made visible only after every field, list and row has been filled.
      F.setViewVisibility( Utils.ViewHolder.get( container, R.id.cis_detail_content ), true );
    }
  }

  void showEmail( ViewGroup container, List<ElectronicAddress_V1> eMails )
  {
    // Clearing first keeps repeated calls from adding the same addresses twice.
    container.removeAllViews();

    if ( eMails != null )
    {
      for ( ElectronicAddress_V1 eMail : eMails )
      {
        if ( eMail.Value != null )
        {
          for ( String value : eMail.Value.split( ";" ) )
          {
            TextView textView = new TextView( getContext() );
            textView.setGravity( Gravity.CENTER );

            F.setPaddingBottom( textView, R.dimen.view_margin_small );

            textView.setAutoLinkMask( Linkify.EMAIL_ADDRESSES );
            textView.setText( value.trim() );

            container.addView( textView );
          }
        }
      }
    }

  }

  /**
   * The container parameter hides the controller's field of the same name; rows are added as
   * addresses, electronic addresses, account figures and then the foreign-customer flag.
   */
  void showDetails( ViewGroup container, CustomerDetails_V1 customer )
  {
    container.removeAllViews();

    LayoutInflater inflater = LayoutInflater.from( getContext() );

    addAddresses( inflater, container, customer.Addresses );
    addElectronicAddresses( inflater, container, customer.ElectronicAddresses );
    addAccount( inflater, container, customer.Account );

    // ForeignCustomer picks one of two yes/no strings for this row.
    addDetail( inflater, container, getContext().getString( R.string.textForeignCustomer ), customer.ForeignCustomer ? getContext().getString( R.string.textJa ) : getContext().getString( R.string.textNein ) );
  }

  void addAddresses( LayoutInflater inflater, ViewGroup container, List<Address_V1> addressCollection )
  {
    if ( addressCollection != null )
    {
      // Each address uses its own Description as the caption; addDetail drops an address whose
      // formatted text is empty.
      for ( Address_V1 address : addressCollection )
        addDetail( inflater, container, address.Description, Address_V1.getFormattedText( address ) );
    }
  }

  void addElectronicAddresses( LayoutInflater inflater, ViewGroup container, List<ElectronicAddress_V1> addressCollection )
  {
    int count = F.count( addressCollection );
    if ( count > 0 )
    {
      // Every entry shares the e-mail caption, and each Value is shown whole, without the
      // semicolon split that showEmail applies.
      String caption = getContext().getString( R.string.textEmail );

      for ( ElectronicAddress_V1 address : addressCollection )
        addDetail( inflater, container, caption, address.Value );
    }
  }

  void addAccount( LayoutInflater inflater, ViewGroup container, Account_V1 account )
  {
    if ( account != null )
    {
      // With CreditLimit 500 and CurrencyCode "EUR" the row reads "500 EUR"; a null currency gives
      // "500 " because it becomes an empty string.
      String currencyCode = F.defaultIfNull( account.CurrencyCode, "" );

      if ( account.CreditLimit != null )
        addDetail( inflater, container, getString( R.string.textCreditLimit ), String.format( "%s %s", account.CreditLimit, currencyCode ) );
      if ( account.UsedCreditLimit != null )
        addDetail( inflater, container, getString( R.string.textUsedCreditLimit ), String.format( "%s %s", account.UsedCreditLimit, currencyCode ) );
      if ( account.BalanceDue != null )
        addDetail( inflater, container, getString( R.string.textBalanceDue ), String.format( "%s %s", account.BalanceDue, currencyCode ) );

      // Information is shown as it is, without a currency.
      if ( account.Information != null )
        addDetail( inflater, container, getString( R.string.textInfoTitle ), account.Information );
    }

  }

  void addDetail( LayoutInflater inflater, ViewGroup container, String caption, String value )
  {
    // A null or empty value adds no row at all, caption included, so the callers need no emptiness
    // checks of their own.
    if ( !TextUtils.isEmpty( value ) )
    {
      // Inflated without attaching so the layout parameters come from the container, then added
      // explicitly below.
      View detailView = inflater.inflate( R.layout.cis_detail_item, container, false );
      ( (TextView) detailView.findViewById( R.id.label ) ).setText( caption );
      ( (TextView) detailView.findViewById( R.id.value ) ).setText( value );

      container.addView( detailView );
    }
  }

}
