package app.core.dispatch

import app.chat.ui.AudioPromptHolder
import app.chat.ui.DiscoverActions
import android.app.ActivityManager
import android.media.Image
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.d0_2
import appcheck.AppCheckResult
import auth.RecaptchaConfigException
import binding.RootedBinding
import app.chat.AppUtils
import callbacks.ChatEventSink
import callbacks.ChatMessageSource
import app.billing.CoreLogger
import app.billing.PreviewRequest
import camera.PurchaseListener
import app.billing.SwitchRunnable
import camera.TagHolder
import com.brirafen.app.R
import com.brirafen.app.data.enums.MessageType
import com.brirafen.app.data.model.profile.DiscoverAdd
import com.brirafen.app.data.response.home.edit_profile.IcebreakerQuestion
import com.brirafen.app.ui.home.ViewProfileFragment
import com.brirafen.app.ui.subscriptions.PhonePeFragment
import com.google.android.gms.common.internal.L_2
import com.google.android.gms.internal.measurement.zzql
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.auth.internal.GenericIdpActivity
import compat.PermissionChecker
import concurrent.FutureHandle
import consumers.ResultConsumer
import coroutines.CoroutineLauncher
import coroutines.ResumableContinuation
import app.ui.callbacks.DiscoverActionLambda
import discover.DiscoverFragment
import app.ui.callbacks.InviteActions
import discover.InvitesFragment
import app.events.Utils
import executors.AppExecutors
import functions.FutureFunction
import futures.FutureCallback
import futures.FutureListener
import futures.FutureTransforms
import app.image.HomeBinding
import java.io.File
import java.nio.ByteBuffer
import java.util.EnumMap
import java.util.concurrent.atomic.AtomicReference
import logging.LogUtils
import measurement.ConsentStatus
import measurement.ConsentType
import measurement.EventTask
import measurement.MeasurementClient
import measurement.MeasurementConfig
import measurement.MeasurementListener
import measurement.MeasurementRuntime
import measurement.MeasurementService
import app.nav.args.AddedIcebreakerNavArgs
import navargs.AudioPromptNavArgs
import navargs.PhotoNavArgs
import app.navigation.NavAction
import network.ResponseCompleter
import network.RetrofitCall
import app.network.callback.RetrofitCallback
import app.network.callback.RetrofitResponse
import network.RetrofitResponseException
import app.background.ConfirmCashfreePaymentTask
import app.ui.preview.CameraStateManager
import app.ui.preview.CameraStateValue
import app.ui.preview.PreviewHolder
import preview.PreviewImplementation
import app.ui.preview.TextureViewPreview
import processing.DeferredCall
import app.dispatch2.ResourceWrapper
import app.dispatch2.SurfaceRequestHolder
import app.callbacks.TaskRunner
import surface.CameraSelectorDefault
import app.dispatch.CameraStateMachine
import surface.DispatchBase
import surface.DispatchRegistry
import app.dispatch.DispatchTask
import surface.LockHolder
import app.dispatch.TaskDispatcher
import threads.ThreadUtils

/**
 * The Discover screen's profile actions (reply to a photo, prompt, icebreaker, story or settle-down
 * answer; like; report or block; zoom and save an image; add-profile shortcuts), moved out of the
 * merged MultiTypeDelegate. They were written against an older DiscoverFragment API
 * (getCurrentProfile, openSendReplyScreen, imageZoomDialog, ...) that app.ui.callbacks.DiscoverFragment
 * does not have, and nothing constructs this class yet.
 */
class DiscoverActionsDelegate(@JvmField var target: Any?, @JvmField val kind: Int) : DiscoverActions {
    /**
     * openSendReplyScreen takes twelve positional arguments, and each message type fills only some
     * of them. Audio prompts fill question, questionId, audioUrl and audioFile, and leave the rest
     * empty.
     */
    override fun uploadPhoto(question: String, questionId: String, audioUrl: String, audioFile: File) {
        val fragment = target as DiscoverFragment
        DiscoverFragment.openSendReplyScreen(
            fragment,
            fragment.getCurrentProfile().getGeneral_information().getRef(),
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
        val chatId = fragment.getHomeViewModel().chatId
        if (chatId != null) {
            fragment.getNavController().navigate(Utils.createUrlState(chatId))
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
    }
    override fun onTagSelected(image: String) {
        val fragment = target as DiscoverFragment
        if (fragment.isReplyEnabled) {
            val zoomDialog = fragment.imageZoomDialog
            zoomDialog.imageUrl = image
            AppUtils.showDialogSafely(
                zoomDialog,
                fragment.getChildFragmentManager(),
                "ImageZoomDialog",
            )
        }
    }
    override fun reportItem(position: Int, question: String, answer: String) {
        val fragment = target as DiscoverFragment
        DiscoverFragment.openSendReplyScreen(
            fragment,
            fragment.getCurrentProfile().getGeneral_information().getRef(),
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
        (dividerHost.dividerView as ImageView).visibility = if (fragment.getCurrentProfile().is_verified()) View.VISIBLE else View.GONE
    }
    /**
     * This acts only when replies are enabled. Photos, audio prompt, written prompt and story each
     * navigate, and any other value does nothing.
     */
    override fun openDetails(add: DiscoverAdd) {
        val fragment = target as DiscoverFragment
        if (fragment.isReplyEnabled) {
            if (add != DiscoverAdd.photos) {
                if (add != DiscoverAdd.audio_prompt) {
                    if (add != DiscoverAdd.written_prommpt) {
                        if (add == DiscoverAdd.story) {
                            fragment.getNavController().navigate(NavAction(R.id.action_navigate_to_settle_down_story))
                        }
                    } else {
                        // If the question list is null or empty, it is seeded with the user's
                        // intro questions, or an empty list when there is no own info. The
                        // destination then always finds a non-null list.
                        val collection = fragment.getHomeViewModel().phoneCodeList as Collection<*>?
                        if (collection == null || collection.isEmpty()) {
                            val model = fragment.getHomeViewModel()
                            val ownInfo = fragment.getHomeViewModel().ownInfo2
                            val introQuestions: List<IcebreakerQuestion>? =
                                if (ownInfo != null) ownInfo.getIntro_questions() else null
                            model.phoneCodeList = introQuestions ?: ArrayList<IcebreakerQuestion>()
                        }
                        fragment.getNavController().navigate(AddedIcebreakerNavArgs(0))
                    }
                } else {
                    val collection = fragment.getHomeViewModel().phoneCodeList as Collection<*>?
                    if (collection == null || collection.isEmpty()) {
                        val model = fragment.getHomeViewModel()
                        val ownInfo = fragment.getHomeViewModel().ownInfo2
                        val introQuestions: List<IcebreakerQuestion>? =
                            if (ownInfo != null) ownInfo.getIntro_questions() else null
                        model.phoneCodeList = introQuestions ?: ArrayList<IcebreakerQuestion>()
                    }
                    fragment.getNavController().navigate(AudioPromptNavArgs(true))
                }
            } else {
                fragment.getNavController().navigate(PhotoNavArgs(true))
            }
        }
    }
    override fun sendMessage(imageUrl: String, imagePrompt: String, promptId: String) {
        val fragment = target as DiscoverFragment
        DiscoverFragment.openSendReplyScreen(
            fragment,
            fragment.getCurrentProfile().getGeneral_information().getRef(),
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
            AppUtils.showDialogSafely(
                actionSheet,
                fragment.getChildFragmentManager(),
                "Action bottom sheet dialog",
            )
        }
    }
    override fun removeItem(answer: String) {
        val fragment = target as DiscoverFragment
        DiscoverFragment.openSendReplyScreen(
            fragment,
            fragment.getCurrentProfile().getGeneral_information().getRef(),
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
        DiscoverFragment.openSendReplyScreen(
            fragment,
            fragment.getCurrentProfile().getGeneral_information().getRef(),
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
        val chatData = (target as DiscoverFragment).getHomeViewModel().chatData
        chatData?.scrollToTop()
    }
    override fun onProfileAction() {
        val fragment = target as DiscoverFragment
        if (fragment.isReplyEnabled) {
            fragment.handleProfileAction()
        }
    }
    override fun onSaveImage() {
        val fragment = target as DiscoverFragment
        if (fragment.isReplyEnabled) {
            // A cached grant skips the per-permission checks.
            if (fragment.hasStoragePermission) {
                fragment.saveImage()
                return
            }
            val sdkInt = Build.VERSION.SDK_INT
            val permissions = fragment.storagePermissions
            if (sdkInt < 29) {
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
            }
            // Ask for all permissions as soon as one of them is missing
            for (permission in permissions) {
                // 0 is PackageManager.PERMISSION_GRANTED. The first missing permission triggers
                // one request for the whole list.
                if (PermissionChecker.checkSelfPermission(fragment.requireContext(), permission) == 0) {
                    continue
                }
                // If the launcher is null, no request is made and the image is not saved.
                fragment.hasStoragePermission = false
                fragment.permissionLauncher?.launch(permissions.toTypedArray())
                return
            }
            fragment.hasStoragePermission = true
            fragment.saveImage()
        }
    }
    override fun setTab(replyId: Int) {
        (target as DiscoverFragment).replyId = replyId
    }
}
