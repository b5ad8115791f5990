/*
 * Navigates to the audio prompt list and carries isFromDiscover under a key of the same name; each
 * read of arguments builds a new Bundle.
 */
package app.nav.args

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R

/**
 * Directions to the audio prompt list; isFromDiscover is read by AudioPromptListFragmentArgs.
 */
data class AudioPromptNavArgs(val isFromDiscover: Boolean) : NavDirections {
    override val actionId: Int get() = R.id.audioPromptListFragment

    override val arguments: Bundle get() = Bundle().apply {
        putBoolean("isFromDiscover", isFromDiscover)
    }
}
