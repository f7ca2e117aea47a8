/*
 * CatalogActivity subclass whose only addition is a NavigationRoot annotation tied to the
 * Universal drawer action.
 */
package de.brilevia.ui.activity;

import de.brilevia.data.NavigationDrawerMenuItem;
import de.brilevia.ui.CatalogActivity;
import de.brilevia.ui.NavigationRoot;

@NavigationRoot(action = NavigationDrawerMenuItem.NavigationDrawerMenuItemAction.Universal)
public class Universal_CatalogActivity extends CatalogActivity {
}
