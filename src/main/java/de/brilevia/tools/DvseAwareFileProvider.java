/*
 * Inherits every behaviour unchanged from the support library FileProvider.
 */
package de.brilevia.tools;

import android.support.v4.content.FileProvider;

public class DvseAwareFileProvider extends FileProvider {
}
