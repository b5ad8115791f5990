/*
 * Holds a formatted address string and a profile-list refresh flag.
 */
package com.dranorex.app.data.response.onboarding

data class FormattedAddress(
    val formatted_address: String,
    val refresh_profile_list: Boolean
)
