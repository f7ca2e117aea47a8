/*
 * Shows a list of items through an adapter supplied by the caller and reports taps to an optional
 * callback. Construction inflates the layout, attaches the adapter and installs the click
 * listener, in that order. State saves and restores nothing, and the no-argument refresh does
 * nothing. refresh with a list replaces the adapter's items and, when asked, selects a lone item
 * as if it had been tapped.
 */
package de.brilevia.modules.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.Controller;

import java.util.List;

public class ListViewer<T> extends Controller<ListViewer.State>
{
  static public class State extends ControllerState
  {
    @Override
    public void fromBundle( Bundle bundle )
    {

    }

    @Override
    public void toBundle( Bundle bundle )
    {

    }
  }

  static public Bundle getWrapperBundle( AppContext appContext )
  {
    // Returns an empty bundle, since State keeps nothing.
    return new Bundle();
  }

  ListView listView;
  TecCat_ListAdapter<T> adapter;
  /**
   * Null until setOnItemSelected is called; taps made before that are ignored.
   */
  F.Action<T> onItemSelected;

  public ListViewer( AppContext appContext, ViewGroup container, Bundle savedInstanceState, TecCat_ListAdapter<T> adapter )
  {
    super( appContext, container, savedInstanceState, State.class );

    // Assigned before init, because init hands it to the list view.
    this.adapter = adapter;

    init();
  }

  @Override
  protected void onDestroy()
  {
  }

  @Override
  public void refresh()
  {

  }

  public void setOnItemSelected( F.Action<T> onItemSelected )
  {
    this.onItemSelected = onItemSelected;
  }

  void init()
  {
    LayoutInflater inflater = LayoutInflater.from( getContext() );
    // Attached to container directly, so the list view is then found through container.
    inflater.inflate( R.layout.list_viewer, container, true );

    listView = (ListView) container.findViewById( R.id.listView );

    listView.setAdapter( adapter );

    initEventListeners();
  }

  void initEventListeners()
  {
    listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick( AdapterView<?> parent, View view, int position, long id )
      {
        onItemSelected( adapter.getItem( position ) );
      }
    } );
  }

  void onItemSelected( T item )
  {
    // Both taps and automatic selection go through this check, so neither fails when no callback
    // is set.
    if ( onItemSelected != null )
      onItemSelected.perform( item );
  }

  public void refresh( List<T> items, boolean autoSelectFirstItem )
  {
    adapter.setItems( items, true );

    // With exactly one item the callback receives it; with zero or two or more, nothing is
    // selected.
    if ( autoSelectFirstItem && adapter.getCount() == 1 )
      onItemSelected( adapter.getItem( 0 ) );
  }
}
