package de.brilevia.ui.view.generic;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Options-menu callbacks a host passes on to a screen part.
 */
public interface IOptionsMenuAware {

    void onCreateOptionsMenu(Menu menu, MenuInflater inflater);

    void onPrepareOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);

    void invalidateOptionsMenu();
}
