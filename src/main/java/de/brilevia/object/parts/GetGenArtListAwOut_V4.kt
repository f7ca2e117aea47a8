/*
 * Carries a list of GenArt_V1 and a list of Einspeiser_V1 together as one Parcelable value.
 */
package de.brilevia.`object`.parts

import android.annotation.SuppressLint
import android.os.Parcelable
import de.brilevia.`object`.common.Einspeiser_V1
import de.brilevia.`object`.common.GenArt_V1
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class GetGenArtListAwOut_V4(
    val GenArts: List<GenArt_V1>,
    val Einspeiser: List<Einspeiser_V1>
): Parcelable
