/*
 * One class stands in for several small callback objects: first and second hold the captured
 * values. No member reads kind. Each member casts first and second to the types its own role
 * expects, so calling a member of another role throws ClassCastException. The Picasso role waits
 * for the image to load and then configures and shows the fragment's popup. The profile role
 * funnels the DiscoverActions calls into reply, which opens the reply screen for the viewed
 * profile. bind builds the progress-item binding.
 */
package app.billing

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.chat.showDialogSafely
import app.chat.ui.DiscoverActions
import app.dialogs.EventPopupDialog
import app.ui.callbacks.DeferredAction
import app.ui.callbacks.DiscoverFragment
import app.ui.callbacks.popupStateSync
import com.brirafen.app.R
import com.brirafen.app.data.enums.MessageType
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.model.profile.DiscoverAdd
import com.brirafen.app.data.response.home.DisplayEventPopup
import com.brirafen.app.ui.home.ViewProfileFragment
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File

/**
 * A kind plus two captured values, serving the roles the app gives it:
 * - 0 and 4: a view binding whose [first] is the root and [second] the one child view the holder
 *   reads (a progress item's ProgressBar, a text item's TextView);
 * - 26: the Picasso target that preloads a Discover event popup's image and then shows the popup
 *   ([first] the DiscoverFragment, [second] the DisplayEventPopup);
 * - 28: HomeFragment with its binding, kept for the tab tooltip;
 * - 29: the profile actions of ViewProfileFragment's cards ([first] the fragment, [second] the
 *   shown Profile): the reply actions open its reply screen, block opens its block dialog.
 */
class TaggedHolder(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : ViewBinding, DiscoverActions, Target {

    /**
     * Valid only for the binding roles, where first holds the root view.
     */
    override fun getRoot(): View = first as View

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        val fragment = first as DiscoverFragment
        // A load that finishes after the fragment has been detached shows nothing, since its
        // childFragmentManager can no longer be used.
        if (!fragment.isAdded) return
        // The fragment's own popup, which the answers to its buttons (ChatCallback, OnboardingResponseCallback) dismiss.
        val dialog = fragment.brirafenExperienceDialog
        dialog.paintBarPopup = second as DisplayEventPopup
        // Tapping the event link syncs the state "interested" for that fragment and dialog,
        // together with the tapped url.
        dialog.onEventUrlClick = { url -> popupStateSync(fragment, hashMapOf("state" to "interested"), dialog, url) }
        dialog.onSecondaryClick = DeferredAction(0, fragment, dialog)
        dialog.showDialogSafely(fragment.childFragmentManager, "EventPopupDialog")
    }

    /**
     * Failures and load preparation are ignored, so a failed image load means the popup is never
     * shown.
     */
    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
    }

    /**
     * Shared by the action overrides, which reorder their arguments into openReplyScreen's slots.
     * The recipient is always the viewed profile's general_information.ref, never an id passed to
     * the action.
     */
    private fun reply(
        type: MessageType,
        question: String?,
        answer: String?,
        answerId: String?,
        questionId: String?,
        audioUrl: String?,
        audioFile: File?,
        image: String?,
        imagePrompt: String?,
        imagePromptId: String?,
    ) {
        val fragment = first as ViewProfileFragment
        val profile = second as Profile
        fragment.openReplyScreen(
            profile.general_information.ref, type, question, answer, answerId, questionId, audioUrl,
            audioFile, image, imagePrompt, imagePromptId,
        )
    }

    /**
     * Opens an audio_prompt reply. userId fills the question slot, fileName the questionId,
     * mimeType the audioUrl, and file the audio file.
     */
    override fun uploadPhoto(userId: String, fileName: String, mimeType: String, file: File) =
        reply(MessageType.audio_prompt, userId, "", "", fileName, mimeType, file, "", "", "")

    /**
     * Opens an icebreaker reply. targetId is the question, reason is the answer, and the position
     * as text is the answerId, so position 3 gives "3".
     */
    override fun reportItem(position: Int, targetId: String, reason: String) =
        reply(MessageType.icebreaker, targetId, reason, position.toString(), "", "", null, "", "", "")

    /**
     * Opens an image_message reply with text as the image, gifUrl as the imagePrompt and userId as
     * the imagePromptId. userId does not choose the recipient.
     */
    override fun sendMessage(text: String, gifUrl: String, userId: String) =
        reply(MessageType.image_message, "", "", "", "", "", null, text, gifUrl, userId)

    /**
     * Opens a story reply whose question is always "My Story", with the id as the answer.
     */
    override fun removeItem(id: String) =
        reply(MessageType.story, "My Story", id, "", "", "", null, "", "", "")

    override fun onCopy(text: String) =
        reply(MessageType.settle, "I’m planning to", text, "", "", "", null, "", "", "")

    override fun onBlock() {
        (first as ViewProfileFragment).showBlockDialog()
    }

    // The remaining Discover card actions have no counterpart on a viewed profile.
    override fun onTagSelected(tag: String) {}
    override fun onPass() {}
    override fun onUndo() {}
    override fun onBoost() {}
    override fun onRefresh() {}
    override fun openDetails(discoverAdd: DiscoverAdd) {}
    override fun onRewind() {}
    override fun onLike() {}
    override fun onDismiss() {}
    override fun setTab(tab: Int) {}

    companion object {
        /** Binds a progress item: its root and the ProgressBar `progressBar` inside it. */
        @JvmStatic
        fun bind(view: View): TaggedHolder {
            // Only views under the given view are searched. A layout without R.id.progressBar
            // fails at once, with the resource name in the message, instead of producing a holder
            // with a null child.
            val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progressBar))
            return TaggedHolder(0, view, progressBar)
        }
    }
}
