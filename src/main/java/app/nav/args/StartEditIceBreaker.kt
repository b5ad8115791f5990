/*
 * Packs the fields of one icebreaker edit into navigation arguments for the startEditIceBreaker
 * action, and each read of arguments builds a fresh Bundle.
 */
package app.nav.args

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R

data class StartEditIceBreaker(
    val id: Int,
    val question: String,
    val answer: String,
    val position: Int,
    val hint: String,
) : NavDirections {
    override val actionId: Int get() = R.id.startEditIceBreaker

    /**
     * These key names are what the receiving screen looks up, so renaming one here means changing
     * it there too.
     */
    override val arguments: Bundle get() = Bundle().apply {
        putInt("id", id)
        putString("question", question)
        putString("answer", answer)
        putString("hint", hint)
        putInt("position", position)
    }
}
