package de.brilevia.`object`.common.uniSearch

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * GenArtObjcet Definition **/
@SuppressLint("ParcelCreator")
@Parcelize
data class GenArt_V1(
    val GenArtNr: Long,
    val GenArtBez: String,
    val ArticleCount: Int,
    val HasALief: Boolean,
    val Prio: Int,
    val Checked : Boolean
) : Parcelable
