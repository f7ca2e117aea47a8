package de.brilevia.`object`.common

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/*
*GenArtObject Definition
* */
@SuppressLint("ParcelCreator")
@Parcelize
data class GenArt_V1(
    var Nr: Long,
    val Bez: String,
    val Checked: Boolean,
    val ShowOnTop: Boolean,
    val ArticleCount: Int,
    val TGSortNr: Int
) : Parcelable
