/*
 * Carries the same two fields as FormattedAddress, with identical types.
 */
package com.brirafen.app.data.response.onboarding

data class LocationUpdateResponse(
    val formatted_address: String,
    val refresh_profile_list: Boolean
)
