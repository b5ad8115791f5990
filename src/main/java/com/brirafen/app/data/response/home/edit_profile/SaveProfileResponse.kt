/*
 * Carries a status flag, profile-completion flags and counts, a user Profile and an optional
 * story.
 */
package com.brirafen.app.data.response.home.edit_profile

import com.brirafen.app.data.model.Profile

data class SaveProfileResponse(
    val can_edit_date_of_birth: Boolean,
    val general_information_filled_completely: Boolean,
    val percentage_profile_complete: Int,
    val profile_complete_without_selfie: Int,
    val status: Boolean,
    val work_filled_completely: Boolean,
    val work_filled_partially: Boolean,
    val user_info: Profile = Profile(),
    val story: String? = null,
)
