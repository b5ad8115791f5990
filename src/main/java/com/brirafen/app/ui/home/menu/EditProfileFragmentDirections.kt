/*
 * Builds the NavDirections the edit-profile screen navigates with. Argument-free actions use
 * ActionOnlyNavDirections, and the ones carrying data put a fresh Bundle into the private Action
 * holder. actionEditProfileFragmentToSingleEditFragment routes by field name to either the story
 * action or the general-info builder, so its Work case gets that builder's argument.
 */
package com.brirafen.app.ui.home.menu

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brirafen.app.R

/** The edit-profile screen's navigation actions (Safe Args form). */
object EditProfileFragmentDirections {
    /**
     * A plain NavDirections holder whose id and Bundle are fixed at construction, so each builder
     * call makes its own Bundle and returned directions never share one.
     */
    private class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    fun actionEditProfileFragmentFragmentToNavigationSelfieCamera(): NavDirections =
        ActionOnlyNavDirections(R.id.action_editProfileFragment_to_navigation_selfie_camera)

    /** Opens the icebreaker answer editor (EditIceBreakerFragmentArgs: id, question, answer, position, hint). */
    fun actionEditProfileFragmentToIcebreakerFragment2(
        questionId: Any, question: String, answer: String, isNew: Boolean,
    ): NavDirections = Action(R.id.action_editProfileFragment_to_editIceBreakerFragment, Bundle().apply {
        // questionId arrives untyped and its string form is parsed, so 7 or "7" both give 7, while
        // a non-numeric value such as "abc" gives 0.
        putInt("id", questionId.toString().toIntOrNull() ?: 0)
        putString("question", question)
        putString("answer", answer)
        // position carries only the new/existing flag: -1 for a new answer and 0 otherwise, never
        // a real list index.
        putInt("position", if (isNew) -1 else 0)
        putString("hint", "")
    })

    /** Opens the About editor (true) or the Work editor (false) of GeneralInfoFragment. */
    fun actionEditProfileFragmentToGeneralInformationFragment(showAboutProfile: Boolean): NavDirections =
        Action(R.id.action_editProfileFragment_to_generalInfoFragment, Bundle().apply {
            putBoolean("showAboutProfile", showAboutProfile)
        })

    /** "story" opens MyStoryFragment, "work" the Work editor. */
    fun actionEditProfileFragmentToSingleEditFragment(field: String): NavDirections =
        if (field == "story") ActionOnlyNavDirections(R.id.action_editProfileFragment_to_myStoryFragment)
        else actionEditProfileFragmentToGeneralInformationFragment(false)
}
