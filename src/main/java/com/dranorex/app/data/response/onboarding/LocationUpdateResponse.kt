/*
 * Carries the same two fields as FormattedAddress, as a separate type.
 */
package com.dranorex.app.data.response.onboarding

data class LocationUpdateResponse(
    val formatted_address: String,
    val refresh_profile_list: Boolean
)
