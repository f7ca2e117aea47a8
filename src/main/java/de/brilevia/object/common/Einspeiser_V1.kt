package de.brilevia.`object`.common

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * EinspeiserObject Definition 
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class Einspeiser_V1(
    val Nr: Long,
    val Bez: String,
    val Checked: Boolean,
    val ShowOnTop: Boolean,
    val ArticleCount: Int,
    val ABCPrio: Int
) : Parcelable
