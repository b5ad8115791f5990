/*
 * Describes one phone country code, with minimum and maximum number lengths and a blocked flag,
 * made Parcelable through kotlinx.parcelize.
 */
package com.brirafen.app.data.response.login

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PhoneCode(
    val code: String,
    val country_short_name: String,
    val id: Int,
    val is_blocked: Boolean,
    val name: String,
    val min_length: Int,
    val max_length: Int
) : Parcelable
