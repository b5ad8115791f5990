/*
 * Carries what the self-profile editor needs: the user's own Profile, the option lists each
 * editable field is picked from, and flags for completion, the profile-complete percentage and
 * whether the date of birth may be changed. Every parameter has a default, so an instance built
 * with no arguments holds empty lists, false flags, zero percent and a fresh Profile(). The
 * getters in the body expose a few stored lists under second names and keep no state of their own.
 */
package com.brirafen.app.data.response.home.edit_profile

import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.model.applicationFields.Diet
import com.brirafen.app.data.model.applicationFields.Drinking
import com.brirafen.app.data.model.applicationFields.Experience
import com.brirafen.app.data.model.applicationFields.Faith
import com.brirafen.app.data.model.applicationFields.Income
import com.brirafen.app.data.model.applicationFields.Industry
import com.brirafen.app.data.model.applicationFields.Kid
import com.brirafen.app.data.model.applicationFields.Language
import com.brirafen.app.data.model.applicationFields.Pet
import com.brirafen.app.data.model.applicationFields.PoliticalView
import com.brirafen.app.data.model.applicationFields.Qualification
import com.brirafen.app.data.model.applicationFields.RelationshipStatus
import com.brirafen.app.data.model.applicationFields.Settle
import com.brirafen.app.data.model.applicationFields.Smoking
import com.brirafen.app.data.model.applicationFields.Star
import com.brirafen.app.data.model.applicationFields.Study
import com.brirafen.app.data.response.discover.SunSign

/**
 * Only the constructor parameters count toward the generated equals, hashCode, toString and copy,
 * so the alias getters below never affect comparisons. The var fields can be reassigned after the
 * response is built; the val lists cannot.
 */
data class SelfProfileResponse(
    var can_edit_date_of_birth: Boolean = false,
    val diet: List<Diet> = emptyList(),
    val drinkings: List<Drinking> = emptyList(),
    var experiences: List<Experience> = emptyList(),
    val faiths: List<Faith> = emptyList(),
    var general_information_filled_completely: Boolean = false,
    var hide_first_name: Boolean = false,
    var icebreaker_questions: List<IcebreakerQuestion> = arrayListOf(),
    var image_prompts: List<ImagePrompts> = arrayListOf(),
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
    var user: Profile = Profile(),
    var work_filled_completely: Boolean = false,
    var work_filled_partially: Boolean = false
) {
    // The names the About/Work editor (GeneralInfoFragment) reads the option lists under
    val users_sun_signs: List<SunSign> get() = sun_signs
    /**
     * Each alias is a getter with no backing field, so it returns the very list held by its source
     * property, not a copy.
     */
    val relationship_statuses: List<RelationshipStatus> get() = statuses
    val userStars: List<Star> get() = stars
    val settleDowns: List<Settle> get() = settles
    /**
     * The plural kids and the singular kid name one list, so reading either gives the same
     * options.
     */
    val kids: List<Kid> get() = kid
    val diets: List<Diet> get() = diet
    val politicalViews: List<PoliticalView> get() = political_view
    val pets: List<Pet> get() = pet
}
