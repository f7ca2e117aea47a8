/*
 * Runtime-visible type annotation that carries one navigation drawer menu action, as
 * SettingsActivity does with the Settings action.
 */
package de.brilevia.ui;

import de.brilevia.data.NavigationDrawerMenuItem;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface NavigationRoot {
    NavigationDrawerMenuItem.NavigationDrawerMenuItemAction action();
}
