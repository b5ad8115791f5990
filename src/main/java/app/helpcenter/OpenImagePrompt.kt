/*
 * Navigation action to the image prompt list. Every read of arguments builds a fresh Bundle with
 * promptId under "promptId".
 */
package app.helpcenter

import android.os.Bundle
import androidx.navigation.NavDirections
import com.brirafen.app.R

/** Opens the caption prompts for the profile photo at promptId (ImagePromptListFragment reads it). */
data class OpenImagePrompt(val promptId: Int) : NavDirections {
    override val actionId: Int get() = R.id.imagePromptListFragment

    override val arguments: Bundle get() = Bundle().apply {
        putInt("promptId", promptId)
    }
}
