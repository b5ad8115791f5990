/*
 * Returns the fragment's arguments Bundle as it is, and throws IllegalStateException naming the
 * fragment when it has none.
 */
package agora

import android.os.Bundle
import androidx.fragment.app.Fragment

/** Hands the audio call screen's arguments to its navArgs lazy. */
class AudioCallOwnerProvider(private val fragment: Fragment, private val kind: Int) : () -> Bundle {
    override fun invoke(): Bundle =
        fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
