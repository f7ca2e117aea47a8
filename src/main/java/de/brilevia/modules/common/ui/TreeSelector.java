/*
 * Shows tree entries in a grid with a column count chosen at construction and reports taps to an
 * optional callback. Unlike ListViewer it creates its own adapter, starting with no items, and
 * keeps no saved state. refresh with a list replaces the entries and, when asked, selects a single
 * entry right away.
 */
package de.brilevia.modules.common.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.modules.common.repository.data.Tree;
import de.brilevia.modules.common.ui.adapter.TreeAdapter;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.StatelessController;

import java.util.List;

public class TreeSelector extends StatelessController
{
  GridView gridView;
  TreeAdapter adapter;
  F.Action<Tree> onItemSelected;

  public TreeSelector( AppContext appContext, ViewGroup container, int columns )
  {
    super( appContext, container );

    init( columns );
  }

  @Override
  protected void onDestroy()
  {
  }

  public void setOnItemSelected( F.Action<Tree> onItemSelected )
  {
    this.onItemSelected = onItemSelected;
  }

  void init( int columns )
  {
    LayoutInflater inflater = LayoutInflater.from( getContext() );
    inflater.inflate( R.layout.tree, container, true );

    gridView = (GridView) container.findViewById( R.id.gridView );
    // The column count is set once here and does not change later.
    gridView.setNumColumns( columns );

    // Starts with null items; entries appear only after refresh with a list.
    adapter = new TreeAdapter( getContext(), null );
    gridView.setAdapter( adapter );

    initEventListeners();
  }

  void initEventListeners()
  {
    gridView.setOnItemClickListener( new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick( AdapterView<?> parent, View view, int position, long id )
      {
        onItemSelected( adapter.getItem( position ) );
      }
    } );
  }

  void onItemSelected( Tree tree )
  {
    // Taps before setOnItemSelected do nothing.
    if ( onItemSelected != null )
      onItemSelected.perform( tree );
  }

  public void refresh( List<Tree> items, boolean autoSelectFirstItem )
  {
    adapter.setItems( items, true );

    // Only a grid holding exactly one entry is selected automatically; zero or several entries
    // leave the choice to the user.
    if ( autoSelectFirstItem && adapter.getCount() == 1 )
      onItemSelected( adapter.getItem( 0 ) );
  }

  @Override
  public void refresh()
  {

  }
}
