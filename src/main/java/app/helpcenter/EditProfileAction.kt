/*
 * Runs one edit-profile voice prompt action chosen by total: 0 opens the editor on the stored
 * prompt, 1 reports an added prompt, and any other value clears the prompt in both places and
 * saves.
 */
package app.helpcenter

import com.brirafen.app.ui.home.menu.EditProfileFragment
import kotlin.Unit

/**
 * Voice prompt actions for the edit profile screen; [total] selects the action.
 */
class EditProfileAction(val fragment: EditProfileFragment, val total: Int) : Function0<Unit>{
    override fun invoke() {

        when(total) {

            0 -> {
                with(fragment)
                {
                    // selfProfile must be set; a null audio_prompt simply skips the editor.
                    val audioPrompt = homeViewModel.selfProfile!!.user.audio_prompt
                    audioPrompt?.let {
                        openVoicePromptEditor(it)
                    }
                }
            }

            1 -> {

                fragment.onVoicePromptAdded()

            }

            else -> {
                with(fragment)
                {
                    audioPrompt = null
                    homeViewModel.selfProfile!!.user.audio_prompt = null
                    saveProfile()
                }
            }
        }
    }
}
