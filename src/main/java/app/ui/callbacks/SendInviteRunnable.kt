/*
 * Sends an invite for the current discover profile, or sends the user to a purchase screen when no
 * notes are left. Before sending, it spends a note locally, drops the profile from the discover
 * list and records the action on the fragment. It then launches sendNoteCoroutine with a request
 * map and moves on to the next profile.
 */
package app.ui.callbacks

import androidx.navigation.NavDirections
import androidx.lifecycle.lifecycleScope
import app.nav.args.BoughtFromArgs
import app.nav.args.NavDirectionsHelpCenter
import com.brirafen.app.data.enums.MessageType

class SendInviteRunnable(

    private val fragment: DiscoverFragment,

    private val ref: String?,

    private val replyMessage: String?,

    private val messageType: MessageType,

    private val answerId: String?,

    private val questionId: String?,

    private val audioUrl: String?,

    private val imageUrl: String?,

    private val promptId: String?,

    private val fromDestination: String?

) : Runnable {

    override fun run() {

        // Every optional argument is force-unwrapped first, so a null in any of them throws before
        // any state changes, even for fields used by only one message type.
        val ref = ref!!

        val replyMessage = replyMessage!!

        val answerId = answerId!!

        val questionId = questionId!!

        val audioUrl = audioUrl!!

        val imageUrl = imageUrl!!

        val promptId = promptId!!

        val fromDestination = fromDestination!!

        // No notes left: send the user to a purchase screen instead of sending the invite.
        if (
            fragment.homeViewModel.ownInfo?.notes_left ?: 0 <= 0 &&
            !fragment.homeViewModel.hasUnlimitedNotes
        ) {

            // A missing ownInfo counts as zero notes. BoughtFromArgs is chosen only when
            // show_buy_extra_invites_popup is false and extraInvitesPopupShown is unset; otherwise
            // a purchase_notes event is logged and the help-center route is used.
            val destination: NavDirections =

                if (
                    fragment.homeViewModel.ownInfo
                        ?.show_buy_extra_invites_popup == false &&
                    !fragment.homeViewModel.extraInvitesPopupShown
                ) {

                    BoughtFromArgs(
                        "discover_tab",
                        1
                    )

                } else {

                    fragment.eventLogger.logEvent(
                        "purchase_notes"
                    )

                    NavDirectionsHelpCenter(
                        "discover_tab"
                    )
                }

            fragment.navController.navigate(destination)

            return
        }

        fragment.homeViewModel.ownInfo?.apply {

            notes_left = notes_left - 1
        }

        if (
            !fragment.homeViewModel.discoverResponse
                ?.users
                .isNullOrEmpty()
        ) {

            // The invited profile is taken to be the head of the discover list, so index 0 is
            // removed.
            fragment.homeViewModel.discoverResponse
                ?.users
                ?.removeAt(0)
        }

        println(
            "FROM DESTINATION $fromDestination"
        )

        val map = HashMap<String, String>()

        map["ref"] = ref

        map["reply_message"] = replyMessage

        map["invitation_type"] = messageType.toString()

        // Message types are compared by their string form, and only the fields that belong to the
        // chosen type go into the map.
        if (
            messageType.toString() ==
            MessageType.icebreaker.toString()
        ) {

            map["answer_id"] = answerId
        }

        if (
            messageType.toString() ==
            MessageType.audio_prompt.toString()
        ) {

            map["question_id"] = questionId

            map["audio_url"] = audioUrl
        }

        if (
            messageType.toString() ==
            MessageType.image_message.toString() &&
            imageUrl.isNotEmpty()
        ) {

            map["image_url"] = imageUrl

            // promptId is kept only when it parses as a positive integer, so "7" is sent and "0"
            // is dropped; toInt throws on a non-numeric string.
            if (
                promptId.isNotEmpty() &&
                promptId.toInt() > 0
            ) {

                map["prompt_id"] = promptId
            }
        }

        map["status"] = "invite_sent"

        fragment.pendingActionRecords.add(map)

        fragment.actionedRefIds.add(ref)

        // The coroutine gets a copy of the map, so later changes to the recorded map do not reach
        // the send.
        fragment.lifecycleScope.launchWhenCreated {

            sendNoteCoroutine(

                fragment,

                HashMap<String, String?>(map),

                messageType,

                fromDestination,

                ref

            )

        }

        fragment.showNextProfile(true)
    }
}
