package de.brilevia.object;

import java.util.List;

/**
 * Klasse, die den übergebenen UserAddOnElements enthält
 * Dient dem Vergleich mit den vorhandenen UserAddOns eines Benutzers
 */
public class UserAddOn
{
		/**
		 * DatabaseId des UserAddOns
		 */
		private short addOnId;
		/**
		 * Bezeichnung des UserAddOns
		 */
		private String desc;
		/**
		 * UserAddOnKeys des UserAddOns
		 */
		private List<AddOnKey> addOnKeys;
		
		public short getAddOnId()
		{
				return addOnId;
		}
		public void setAddOnId(short addOnId)
		{
				this.addOnId = addOnId;
		}
		public String getDescription()
		{
				return desc;
		}
		public void setDescription(String desc)
		{
				this.desc = desc;
		}
		public List<AddOnKey> getAddOnKeys()
		{
				return addOnKeys;
		}
		public void setAddOnKeys(List<AddOnKey> addOnKeys)
		{
				this.addOnKeys = addOnKeys;
		}
		
		/**
		 * Liefert den entsprechenden UserAddOnKey mit der definierten KeyId
		 * @param keyId die DatenbankId des UserAddOnKeys
		 * @return der entsprechende UserAddOnKey falls der Benutzer ein UserAddOnKey mit der keyId besitzt, ansonsten null
		 */
		public AddOnKey getKey(int keyId)
		{
				// Returns the first key in list order whose id matches. Returns null for a null or
				// empty list, or when no key matches.
				if(addOnKeys == null || addOnKeys.size() == 0)
				{
						return null;
				}
				else
				{
						for(AddOnKey addOnKey : addOnKeys)
						{
								if(addOnKey.getKeyId() == keyId)
										return addOnKey;
						}
						return null;
				}
		}
		
		public AddOnKey getKeyByShortCode(String shortCode)
		{
				if(addOnKeys == null || addOnKeys.size() == 0)
				{
						return null;
				}
				else
				{
						for(AddOnKey addOnKey : addOnKeys)
						{
								// The comparison ignores case and returns the first match. A null
								// shortCode argument never matches, because equalsIgnoreCase(null)
								// is false.
								if(addOnKey.getShortCode().equalsIgnoreCase(shortCode))
										return addOnKey;
						}
						return null;
				}
		}
}
