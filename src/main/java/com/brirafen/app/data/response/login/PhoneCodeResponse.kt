/*
 * Wraps the full list of phone codes so it can be parcelled as one value.
 */
package com.brirafen.app.data.response.login

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PhoneCodeResponse(
    val phonecodes: List<PhoneCode>
) : Parcelable
