/*
 * Declares one permission name constant, nested under a permission class.
 */
package de.brilevia.teccat;


public final class Manifest 
{
  public static final class permission 
  {
    public final static java.lang.String C2D_MESSAGE = "de.brilevia.meyle.permission.C2D_MESSAGE";
  }
}
