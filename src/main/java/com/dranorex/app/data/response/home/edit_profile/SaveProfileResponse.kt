/*
 * Carries the result of saving a profile: completion flags, completion numbers, a status flag and
 * the user's Profile.
 */
package com.dranorex.app.data.response.home.edit_profile

import com.dranorex.app.data.model.Profile

/**
 * Only user_info has a default, an empty Profile(), so it can be left out.
 */
data class SaveProfileResponse(
    val can_edit_date_of_birth: Boolean,
    val general_information_filled_completely: Boolean,
    val percentage_profile_complete: Int,
    val profile_complete_without_selfie: Int,
    val status: Boolean,
    val work_filled_completely: Boolean,
    val work_filled_partially: Boolean,
    val user_info: Profile = Profile()
)
