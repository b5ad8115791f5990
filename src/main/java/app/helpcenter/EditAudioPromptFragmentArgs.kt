/*
 * Builds the edit-audio-prompt navigation arguments from a Bundle in fromBundle. It throws
 * IllegalArgumentException when question or isFromDiscover is missing, or when question is stored
 * as null; question_id is the only optional key.
 */
package app.helpcenter

import android.os.Bundle
import androidx.navigation.NavArgs
import app.ui.errors.CommonUtils

data class EditAudioPromptFragmentArgs(
    val question: String,
    val isFromDiscover: Boolean,
    val questionId: Int
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EditAudioPromptFragmentArgs {
            // Presence of question_id is tested through CommonUtils.bundleHasKey rather than
            // containsKey; when that reports no key, the id becomes 0.
            val question_id: Int = if (CommonUtils.bundleHasKey(bundle, "bundle", EditAudioPromptFragmentArgs::class.java, "question_id")) {
                bundle.getInt("question_id")
            } else {
                0
            }

            val question: String?
            if (bundle.containsKey("question")) {
                val questionTemp = bundle.getString("question")
                // A key that exists but holds null is rejected just like an absent key, so
                // question is never null in the result.
                if (questionTemp != null) {
                    question = questionTemp
                } else {
                    throw IllegalArgumentException("Argument \"question\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"question\" is missing and does not have an android:defaultValue")
            }

            val isFromDiscover: Boolean = if (bundle.containsKey("isFromDiscover")) {
                bundle.getBoolean("isFromDiscover")
            } else {
                throw IllegalArgumentException("Required argument \"isFromDiscover\" is missing and does not have an android:defaultValue")
            }

            // The Bundle key question_id becomes the questionId property, passed third to match
            // the constructor order.
            return EditAudioPromptFragmentArgs(question, isFromDiscover, question_id)
        }
    }
}
