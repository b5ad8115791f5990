/*
 * Holds the data for the user's own profile in one immutable-shaped value: the user's Profile,
 * lists of field-specific model objects such as Diet, Industry or SunSign, and completion flags
 * and a percentage. Nothing here computes anything; callers read the properties and may reassign
 * the ones declared var.
 */
package com.dranorex.app.data.response.home.edit_profile

import com.dranorex.app.data.model.Profile
import com.dranorex.app.data.model.applicationFields.Diet
import com.dranorex.app.data.model.applicationFields.Drinking
import com.dranorex.app.data.model.applicationFields.Experience
import com.dranorex.app.data.model.applicationFields.Faith
import com.dranorex.app.data.model.applicationFields.Income
import com.dranorex.app.data.model.applicationFields.Industry
import com.dranorex.app.data.model.applicationFields.Kid
import com.dranorex.app.data.model.applicationFields.Language
import com.dranorex.app.data.model.applicationFields.Pet
import com.dranorex.app.data.model.applicationFields.PoliticalView
import com.dranorex.app.data.model.applicationFields.Qualification
import com.dranorex.app.data.model.applicationFields.RelationshipStatus
import com.dranorex.app.data.model.applicationFields.Settle
import com.dranorex.app.data.model.applicationFields.Smoking
import com.dranorex.app.data.model.applicationFields.Star
import com.dranorex.app.data.model.applicationFields.Study
import com.dranorex.app.data.response.discover.SunSign

/**
 * Every property has a default, so a no-argument construction gives empty lists, false flags, a
 * percentage of 0 and a default Profile, and a missing field never becomes null. Only the var
 * properties can be reassigned in place, such as the completion flags, the percentage, and the
 * experiences, incomes, qualifications, studies and prompt lists. The val lists can change only
 * through copy(). The prompt lists default to ArrayList but are typed as List, so callers get only
 * read access through this type.
 */
data class SelfProfileResponse(
    var can_edit_date_of_birth: Boolean = false,
    val diet: List<Diet> = emptyList(),
    val drinkings: List<Drinking> = emptyList(),
    var experiences: List<Experience> = emptyList(),
    val faiths: List<Faith> = emptyList(),
    var general_information_filled_completely: Boolean = false,
    var hide_first_name: Boolean = false,
    var icebreaker_questions: List<IcebreakerQuestion> = arrayListOf<IcebreakerQuestion>(),
    var image_prompts: List<ImagePrompts> = arrayListOf<ImagePrompts>(),
    var incomes: List<Income> = emptyList(),
    val industries: List<Industry> = emptyList(),
    val kid: List<Kid> = emptyList(),
    val languages: List<Language> = emptyList(),
    var percentage_profile_complete: Int = 0,
    val pet: List<Pet> = emptyList(),
    val political_view: List<PoliticalView> = emptyList(),
    var qualifications: List<Qualification> = emptyList(),
    val settles: List<Settle> = emptyList(),
    val smokings: List<Smoking> = emptyList(),
    val stars: List<Star> = emptyList(),
    val statuses: List<RelationshipStatus> = emptyList(),
    var studies: List<Study> = emptyList(),
    val sun_signs: List<SunSign> = emptyList(),
    val user: Profile = Profile(),
    var work_filled_completely: Boolean = false,
    var work_filled_partially: Boolean = false,
)
