package de.brilevia.app.module;

import android.os.Parcelable;

/**
 * Launch parameter of a module; kept in bundles as a Parcelable (see Param).
 */
public interface IModuleParam extends Parcelable
{
}
