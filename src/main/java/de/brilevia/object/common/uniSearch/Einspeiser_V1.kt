package de.brilevia.`object`.common.uniSearch

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Einspeiser Object
 * **/
@SuppressLint("ParcelCreator")
@Parcelize
data class Einspeiser_V1 (val ArticleCount: Int,
val Bezeichner: String,
val Nr : Short,
val ALief: Boolean,
val Prio: Int,
val Checked: Boolean ) : Parcelable
