package de.brilevia.listener;

/**
 * A page (fragment) that wants to handle the back key before its activity does.
 */
public interface BackPressedListener
{
	/**
	 * @return true if the press was consumed and the activity must not go back
	 */
	boolean onBackPressed();
}
