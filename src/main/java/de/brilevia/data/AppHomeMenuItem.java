/*
 * Holds the plain data for home-screen menu entries: a name and an image resource id. Two
 * subclasses each add a type value, one a catalog type and one a phone-sales type, so entries of
 * each kind can be told apart.
 */
package de.brilevia.data;

import de.brilevia.enums.ECatalogType;

public class AppHomeMenuItem {

		public String Name;
		public int ImageId;
		
		public AppHomeMenuItem(String name, int image){
			this.Name = name;
			this.ImageId = image;
		}
		
		public static class CatalogItem extends AppHomeMenuItem {
			
			public ECatalogType CatalogType;
			
			public CatalogItem(ECatalogType type, String name, int image) {
				super(name, image);
				this.CatalogType = type;
			}
			
		}
		
		public static class PhoneSalesItem extends AppHomeMenuItem {
			
			public PhoneSalesType Type;
			
			public PhoneSalesItem(PhoneSalesType type, String name, int image) {
				super(name, image);
				this.Type = type;
			}
			
		}
		
		/**
		 * Lists the two kinds of phone-sales entry a PhoneSalesItem can carry.
		 */
		public enum PhoneSalesType {
			Info,
			Admin
		}
	}
