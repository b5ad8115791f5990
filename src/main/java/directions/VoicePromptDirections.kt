/*
 * Defines the two NavDirections the edit-profile screen uses for voice prompts: one opens the
 * prompt list and the other the recorder for a single question. Both build a new Bundle on each
 * read of arguments, so the data class values are the only state.
 */
package directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.brirafen.app.R

/** Edit profile -> the voice-prompt question list (AudioPromptListFragment, arg isFromDiscover). */
data class AddVoicePromptDirection(val isFromDiscover: Boolean) : NavDirections {
    override val actionId: Int get() = R.id.action_editProfileFragment_to_audioPromptListFragment

    override val arguments: Bundle get() = Bundle().apply {
        putBoolean("isFromDiscover", isFromDiscover)
    }
}

/** Edit profile -> record the answer to one voice prompt (EditAudioPromptFragment). */
data class VoicePromptDirection(val questionId: Int, val question: String, val isFromDiscover: Boolean) : NavDirections {
    override val actionId: Int get() = R.id.action_editProfileFragment_to_editAudioPromptFragment

    override val arguments: Bundle get() = Bundle().apply {
        // The key is "question_id", not questionId, and the receiving screen's argument name must
        // match this string.
        putInt("question_id", questionId)
        putString("question", question)
        putBoolean("isFromDiscover", isFromDiscover)
    }
}
