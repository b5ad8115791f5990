/*
 * Moves from the prompt list to the answer recorder. It puts the picked question's id under
 * "question_id", its text under "question", and isFromDiscover under its own name. These are an
 * Int, a String and a Boolean, so the reader must use the matching typed getters.
 */
package app.nav.args

import android.os.Bundle
import androidx.navigation.NavDirections
import com.brirafen.app.R

/**
 * Voice prompt question list (AudioPromptListFragment) -> record the answer to the picked question
 * (EditAudioPromptFragment; keys as EditAudioPromptFragmentArgs reads them).
 */
data class IcebreakerEditDirection(
    val questionId: Int,
    val question: String,
    val isFromDiscover: Boolean,
) : NavDirections {
    override val actionId: Int get() = R.id.action_audioPromptListFragment_to_editAudioPromptFragment

    override val arguments: Bundle get() = Bundle().apply {
        putInt("question_id", questionId)
        putString("question", question)
        putBoolean("isFromDiscover", isFromDiscover)
    }
}
