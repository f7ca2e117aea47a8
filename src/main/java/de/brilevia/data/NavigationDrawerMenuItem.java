/*
 * Holds the plain data for one navigation drawer entry: a label, a drawable resource id, an action
 * value and a row type, with the last two taken from the nested enums.
 */
package de.brilevia.data;

import java.io.Serializable;

public class NavigationDrawerMenuItem {
	public String Name;
	public int DrawableRes;
	public NavigationDrawerMenuItemAction Action;
	public NavigationDrawerItemType Type;
	
	public NavigationDrawerMenuItem(String name, int drawableRes, NavigationDrawerMenuItemAction action, NavigationDrawerItemType type){
		this.Name = name;
		this.DrawableRes = drawableRes;
		this.Action = action;
		this.Type = type;
	}
	
	public enum NavigationDrawerItemType {
		Item,
		Basket,
		Offers,
		Header
	}
	
	/**
	 * Java enums are already Serializable, so these values can be stored wherever a Serializable
	 * is accepted.
	 */
	public enum NavigationDrawerMenuItemAction implements Serializable {
		Logo,
		User,
		Offers,
		Catalogs,
		PassengerCar,
		CommercialVehicles,
		Van,
		Motorcycle,
		Universal,
		Search,
		Basket,
		Admin,
		Info,
		Settings,
		Divider,
		About,
		AdminUser,
		PushNotifications
	}
	
}
