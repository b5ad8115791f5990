/*
 * Dispatches a click to one of seven actions chosen by kind, and reads its four untyped slots with
 * casts that differ per kind, so a wrong combination fails with ClassCastException on click. Every
 * branch first calls AppUtils.disableViewBriefly on the clicked view. Kinds 1 to 5 follow one
 * pattern: a Ref.BooleanRef blocks repeat clicks while it is set, the action goes to the adapter's
 * profileListener, and a view is disabled while a ChatUiRunnable with a code from 15 to 19 is
 * posted after 500 or 1000 ms. Kind 0 toggles a message like, and kind 6 opens a subscription
 * cancel dialog.
 */
package app.chat.ui

import android.graphics.drawable.Drawable
import android.view.View
import app.billing.ChatUiRunnable
import app.chat.AppUtils
import app.webview.ResponseCallback
import com.brirafen.app.R
import com.brirafen.app.data.model.AudioPrompt
import com.brirafen.app.data.model.IceBreaker
import com.brirafen.app.data.model.profile.ProfileImageRV
import com.brirafen.app.data.response.home.OwnInfo
import com.brirafen.app.data.response.home.chat.ChatMessage
import com.brirafen.app.ui.home.menu.ManageSubscriptionFragment
import kotlin.jvm.internal.Ref

/**
 * Slots by kind: for 0, state is the drawable ref, message the ChatMessage, target the
 * ChatAdapter2 and extra the ReceivedMessageBinding; for 1 to 5, state is the click guard.
 */
class ClickActionListener(
    val kind: Int,
    val state: Any?,
    val message: Any?,
    val target: Any?,
    val extra: Any?
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                AppUtils.disableViewBriefly(view!!)
                // A null or false like becomes liked, and a true one becomes unliked.
                val nowLiked = (message as ChatMessage).has_receiver_liked != true
                val drawable =
                    if (nowLiked)
                        (target as ChatAdapter2).context.resources.getDrawable(R.drawable.full_heart, null)
                    else
                        (target as ChatAdapter2).context.resources.getDrawable(R.drawable.heart_unselected, null)
                (state as Ref.ObjectRef<Drawable?>).element = drawable
                (extra as ReceivedMessageBinding).imageView.setImageDrawable(drawable)
                // The model is updated before onReactionClicked runs, so the callback receives the
                // new like value.
                message.has_receiver_liked = nowLiked
                target.onReactionClicked.invoke(message)
            }
            1 -> {
                AppUtils.disableViewBriefly(view!!)
                // Once an upload starts, the flag stays set and further clicks are ignored; when
                // there is no prompt file, it is cleared at once so a later click can try again.
                if (!(state as Ref.BooleanRef).element) {
                    (state).element = true
                    (message as ChatAdapter).activeAnimator?.refreshView()
                    val handler = message.promptAudioHandler
                    val item = target as AudioPromptHolder
                    val mediaplayer = handler.mediaPlayer
                    // A prompt that is playing is paused before the upload starts.
                    if (mediaplayer != null && mediaplayer.isPlaying) {
                        item.pausePlayback()
                    }
                    if (handler.promptAudioFile != null) {
                        item.showWaveform()
                        val audioPrompt = extra as AudioPrompt
                        // question and audio_url must be non-null here, or the !! throws after the
                        // guard is already set.
                        message.profileListener.uploadPhoto(
                            audioPrompt.question!!,
                            audioPrompt.question_id.toString(),
                            audioPrompt.audio_url!!,
                            handler.promptAudioFile!!
                        )
                        item.binding.animationView.isEnabled = false
                        // The animation view is disabled, and the guard and holder go to the
                        // runnable with code 15, posted one second later.
                        item.binding.animationView.postDelayed(ChatUiRunnable(15, state, item), 1000)
                    } else {
                        (state).element = false
                    }
                }
            }
            2 -> {
                AppUtils.disableViewBriefly(view!!)
                if (!(state as Ref.BooleanRef).element) {
                    (state).element = true
                    val iceBreaker = target as IceBreaker
                    (message as ChatAdapter).profileListener.reportItem(
                        iceBreaker.answer_id,
                        iceBreaker.question,
                        iceBreaker.answer,
                    )
                    (extra as CardHolder).binding.rootView.isEnabled = false
                    (extra).binding.rootView.postDelayed(ChatUiRunnable(16, state, extra), 500)
                }
            }
            3 -> {
                AppUtils.disableViewBriefly(view!!)
                if (!(state as Ref.BooleanRef).element) {
                    (state).element = true
                    val image = message as ProfileImageRV
                    val question = image.question
                    // Without a question nothing is sent, but the guard is still set and the card
                    // still disabled; a null question_id is sent as an empty string.
                    if (question != null) {
                        (extra as ChatAdapter).profileListener.sendMessage(
                            image.image,
                            question,
                            image.question_id ?: ""
                        )
                    }
                    (target as ConstraintViewHolder).binding.card.isEnabled = false
                    (target).binding.card.postDelayed(ChatUiRunnable(17, state, target), 1000)
                }
            }
            4 -> {
                AppUtils.disableViewBriefly(view!!)
                if (!(state as Ref.BooleanRef).element) {
                    (state).element = true
                    (message as ChatAdapter).profileListener.onCopy(target as String)
                    (extra as InflateViewHolder).binding.icon.isEnabled = false
                    (extra).binding.icon.postDelayed(ChatUiRunnable(18, state, extra), 1000)
                }
            }
            5 -> {
                AppUtils.disableViewBriefly(view!!)
                if (!(state as Ref.BooleanRef).element) {
                    (state).element = true
                    (message as ChatAdapter).profileListener.removeItem(target as String)
                    (extra as PromptAudioViewHolder).binding.icon.isEnabled = false
                    (extra).binding.icon.postDelayed(ChatUiRunnable(19, state, extra), 500)
                }
            }
            // Kind 6 has no click guard. It logs the event, fills the fragment's existing cancel
            // dialog from the owner info, the message text in target and the subscription id in
            // extra, then shows the dialog.
            6 -> {
                AppUtils.disableViewBriefly(view!!)
                val fragment = state as ManageSubscriptionFragment
                fragment.eventLogger.logEvent("cancel_subscription")
                val info = message as OwnInfo
                val dialog = fragment.cancelSubscriptionDialog.apply {
                    showCancelPrompt = info.is_phonepe_sub_active
                    this.message = this@ClickActionListener.target as String
                    subscriptionId = this@ClickActionListener.extra as String
                    // A ResponseCallback with code 10, holding the info and the fragment, becomes
                    // the dialog's cancel callback.
                    onCancelled = ResponseCallback(10, info, fragment)
                }
                AppUtils.showDialogSafely(
                    dialog,
                    fragment.childFragmentManager,
                    "CancelSubBottomSheetDialog"
                )
            }
        }
    }
}
