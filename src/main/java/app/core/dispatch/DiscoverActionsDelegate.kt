/*
 * Carries out the Discover screen's card actions by casting target to DiscoverFragment on every
 * call and acting through that fragment's view model, navigation, dialogs and bindings. A null or
 * wrong target makes any method throw on its cast. Reply actions all go through openSendReply with
 * the current profile's ref and a message type, each filling a different set of its positional
 * slots. The dialog, navigation, report and save actions check isReplyEnabled first and do nothing
 * when it is false; the reply sends, the toolbar swaps, onLike, onDismiss, onBlock and setTab do
 * not check it.
 */
package app.core.dispatch

import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.chat.AppUtils
import app.chat.ui.DiscoverActions
import app.events.Utils
import app.nav.args.AddedIcebreakerNavArgs
import app.nav.args.AudioPromptNavArgs
import app.nav.args.PhotoNavArgs
import app.navigation.NavAction
import app.ui.callbacks.DiscoverActionLambda
import app.ui.callbacks.DiscoverFragment
import com.brirafen.app.R
import com.brirafen.app.data.enums.MessageType
import com.brirafen.app.data.model.profile.DiscoverAdd
import com.brirafen.app.data.response.home.edit_profile.IcebreakerQuestion
import java.io.File

/**
 * The Discover screen's profile-card actions, the listener of its ChatAdapter (kind 19): reply to
 * a photo, prompt, icebreaker, story or settle-down answer; report or block; zoom and save an
 * image; the toolbar swap as the first card scrolls; add-profile shortcuts. Moved out of the merged
 * MultiTypeDelegate.
 */
class DiscoverActionsDelegate(@JvmField var target: Any?, @JvmField val kind: Int) : DiscoverActions {
    /**
     * openSendReply takes eleven positional arguments, and each message type fills only some
     * of them. Audio prompts fill question, questionId, audioUrl and audioFile, and leave the rest
     * empty.
     */
    override fun uploadPhoto(question: String, questionId: String, audioUrl: String, audioFile: File) {
        val fragment = target as DiscoverFragment
        // The ref is read from currentProfile when the action runs, so the reply goes to whichever
        // profile it holds at that moment.
        fragment.openSendReply(
            fragment.currentProfile.general_information.ref,
            MessageType.audio_prompt,
            question,
            "",
            "",
            questionId,
            audioUrl,
            audioFile,
            "",
            "",
            "",
        )
    }
    override fun onLike() {
        val fragment = target as DiscoverFragment
        val chatId = fragment.homeViewModel.chatId
        // With no chatId nothing happens; otherwise the chat route is built from the id and
        // opened.
        if (chatId != null) {
            fragment.navController.navigate(Utils.createUrlState(chatId))
        }
    }
    override fun onRefresh() {
        val fragment = target as DiscoverFragment
        // onRefresh and onBoost toggle the same four views in opposite directions. binding!!
        // throws if the fragment has no view.
        val badgeHost = fragment.binding!!
        (badgeHost.badgeView as ImageView).visibility = View.VISIBLE
        val placeholderHost = fragment.binding!!
        (placeholderHost.placeholderView as ImageView).visibility = View.GONE
        val titleHost = fragment.binding!!
        titleHost.titleText.visibility = View.GONE
        val dividerHost = fragment.binding!!
        (dividerHost.dividerView as ImageView).visibility = View.GONE
        // Both toolbar swaps end with followTopBarLabels, after all four views have been set.
        fragment.followTopBarLabels()
    }
    override fun onTagSelected(image: String) {
        val fragment = target as DiscoverFragment
        if (fragment.isReplyEnabled) {
            val zoomDialog = fragment.imageZoomDialog
            // The image URL is set on the dialog before it is shown, so it opens on the tapped
            // image.
            zoomDialog.imageUrl = image
            AppUtils.showDialogSafely(
                zoomDialog,
                fragment.childFragmentManager,
                "ImageZoomDialog",
            )
        }
    }
    override fun reportItem(position: Int, question: String, answer: String) {
        val fragment = target as DiscoverFragment
        // The answer's position is sent as text in the fifth slot, for example position 2 as "2",
        // and no file is attached.
        fragment.openSendReply(
            fragment.currentProfile.general_information.ref,
            MessageType.icebreaker,
            question,
            answer,
            position.toString(),
            "",
            "",
            null,
            "",
            "",
            "",
        )
    }
    override fun onUndo() {
        val fragment = target as DiscoverFragment
        if (fragment.isReplyEnabled) {
            // A report starts here only while replies are enabled.
            fragment.reportProfile()
        }
    }
    override fun onBoost() {
        val fragment = target as DiscoverFragment
        val badgeHost = fragment.binding!!
        (badgeHost.badgeView as ImageView).visibility = View.GONE
        val placeholderHost = fragment.binding!!
        (placeholderHost.placeholderView as ImageView).visibility = View.VISIBLE
        val titleHost = fragment.binding!!
        titleHost.titleText.visibility = View.VISIBLE
        val dividerHost = fragment.binding!!
        (dividerHost.dividerView as ImageView).visibility = if (fragment.currentProfile.is_verified) View.VISIBLE else View.GONE
        fragment.followTopBarLabels()
    }
    /**
     * This acts only when replies are enabled. Photos, audio prompt, written prompt and story each
     * navigate, and any other value does nothing.
     */
    override fun openDetails(add: DiscoverAdd) {
        val fragment = target as DiscoverFragment
        if (fragment.isReplyEnabled) {
            // The checks run in order: photos, audio prompt, written prompt, then story. For
            // example, add = story passes the first three inequalities and opens the settle-down
            // story route.
            if (add != DiscoverAdd.photos) {
                if (add != DiscoverAdd.audio_prompt) {
                    if (add != DiscoverAdd.written_prommpt) {
                        if (add == DiscoverAdd.story) {
                            fragment.navController.navigate(NavAction(R.id.action_navigate_to_settle_down_story))
                        }
                    } else {
                        // If the question list is null or empty, it is seeded with the user's
                        // intro questions, or an empty list when there is no own info. The
                        // destination then always finds a non-null list.
                        val collection = fragment.homeViewModel.phoneCodeList as Collection<*>?
                        if (collection == null || collection.isEmpty()) {
                            val model = fragment.homeViewModel
                            val ownInfo = fragment.homeViewModel.ownInfo
                            val introQuestions: List<IcebreakerQuestion>? =
                                if (ownInfo != null) ownInfo.intro_questions else null
                            model.phoneCodeList = introQuestions ?: ArrayList<IcebreakerQuestion>()
                        }
                        fragment.navController.navigate(AddedIcebreakerNavArgs(0))
                    }
                } else {
                    // The audio prompt path fills phoneCodeList in the same way as the written
                    // prompt path before it navigates.
                    val collection = fragment.homeViewModel.phoneCodeList as Collection<*>?
                    if (collection == null || collection.isEmpty()) {
                        val model = fragment.homeViewModel
                        val ownInfo = fragment.homeViewModel.ownInfo
                        val introQuestions: List<IcebreakerQuestion>? =
                            if (ownInfo != null) ownInfo.intro_questions else null
                        model.phoneCodeList = introQuestions ?: ArrayList<IcebreakerQuestion>()
                    }
                    fragment.navController.navigate(AudioPromptNavArgs(true))
                }
            } else {
                fragment.navController.navigate(PhotoNavArgs(true))
            }
        }
    }
    override fun sendMessage(imageUrl: String, imagePrompt: String, promptId: String) {
        val fragment = target as DiscoverFragment
        // Image replies leave the question and answer slots empty and fill the last three with the
        // image URL, its prompt and the prompt id.
        fragment.openSendReply(
            fragment.currentProfile.general_information.ref,
            MessageType.image_message,
            "",
            "",
            "",
            "",
            "",
            null,
            imageUrl,
            imagePrompt,
            promptId,
        )
    }
    /**
     * Report and Block use DiscoverActionLambda kinds 7 and 8; Cancel gets no action here.
     */
    override fun onPass() {
        val fragment = target as DiscoverFragment
        if (fragment.isReplyEnabled) {
            val actionSheet = fragment.actionBottomSheetDialog
            actionSheet.firstActionText = "Report"
            actionSheet.firstAction = DiscoverActionLambda(fragment, 7)
            actionSheet.secondActionText = "Block"
            actionSheet.secondAction = DiscoverActionLambda(fragment, 8)
            actionSheet.thirdActionText = "Cancel"
            // The sheet's first two texts and actions are set on every open, right before it is
            // shown with the child fragment manager.
            AppUtils.showDialogSafely(
                actionSheet,
                fragment.childFragmentManager,
                "Action bottom sheet dialog",
            )
        }
    }
    override fun removeItem(answer: String) {
        val fragment = target as DiscoverFragment
        // Story replies send a fixed "My Story" question with the story text as the answer.
        fragment.openSendReply(
            fragment.currentProfile.general_information.ref,
            MessageType.story,
            "My Story",
            answer,
            "",
            "",
            "",
            null,
            "",
            "",
            "",
        )
    }
    override fun onCopy(settleDown: String) {
        val fragment = target as DiscoverFragment
        // Settle-down replies send a fixed question string with the settle-down text as the
        // answer.
        fragment.openSendReply(
            fragment.currentProfile.general_information.ref,
            MessageType.settle,
            "I’m planning to",
            settleDown,
            "",
            "",
            "",
            null,
            "",
            "",
            "",
        )
    }
    override fun onDismiss() {
        // chatData is cast to a nullable DiscoverFragment, so a null value skips the scroll, while
        // a non-null value of another type throws ClassCastException.
        val chatData = (target as DiscoverFragment).homeViewModel.chatData as DiscoverFragment?
        chatData?.scrollToTop()
    }
    fun onProfileAction() {
        val fragment = target as DiscoverFragment
        if (fragment.isReplyEnabled) {
            fragment.handleProfileAction()
        }
    }
    fun onSaveImage() {
        val fragment = target as DiscoverFragment
        if (fragment.isReplyEnabled) {
            // A cached grant skips the per-permission checks.
            if (fragment.hasStoragePermission) {
                fragment.saveImage()
                return
            }
            // Below API 29, that is Android 9 and earlier, write access to external storage is
            // also requested.
            val sdkInt = Build.VERSION.SDK_INT
            val permissions = fragment.storagePermissions
            if (sdkInt < 29) {
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
            }
            // Ask for all permissions as soon as one of them is missing
            for (permission in permissions) {
                // 0 is PackageManager.PERMISSION_GRANTED. The first missing permission triggers
                // one request for the whole list.
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == 0) {
                    continue
                }
                // If the launcher is null, no request is made and the image is not saved.
                fragment.hasStoragePermission = false
                fragment.permissionLauncher?.launch(permissions.toTypedArray())
                return
            }
            // This line is reached only when every permission is granted, and an empty list
            // reaches it at once. The cached grant then lets the next save go straight to
            // saveImage.
            fragment.hasStoragePermission = true
            fragment.saveImage()
        }
    }
    /**
     * The report/block icon beside the profile's name (shown when report and block are offered)
     * opens the same Report/Block sheet as onPass.
     */
    override fun onRewind() {
        // onRewind takes the same isReplyEnabled check as onPass.
        onPass()
    }

    /**
     * Unlike onPass, this opens the block dialog directly without checking isReplyEnabled.
     */
    override fun onBlock() {
        (target as DiscoverFragment).showBlockDialog()
    }

    /**
     * The value is stored on the fragment as it is, with no check here.
     */
    override fun setTab(replyId: Int) {
        (target as DiscoverFragment).replyId = replyId
    }
}
