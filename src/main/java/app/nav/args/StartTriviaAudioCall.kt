/*
 * Packs partner details, call-channel credentials, the question set and round data into arguments
 * for the startTriviaAudioCall action. Equality and hashing are the generated data-class ones over
 * the constructor values.
 */
package app.nav.args

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R
import com.brirafen.app.data.response.trivia.Question

data class StartTriviaAudioCall(
    val partnerRefid: String,
    val partnerName: String,
    val partnerAvatar: String,
    val conversationId: String,
    val questionList: Array<Question>,
    val roundNumber: Int,
    val requestId: String,
    val channelName: String,
    val appId: String,
    val token: String,
    val uid: String,
    val isOutgoingCall: Boolean,
    val duration: String,
    val ownAvatar: String,
    val helpText: String,
) : NavDirections {
    override val actionId: Int get() = R.id.startTriviaAudioCall

    /**
     * The keys mix snake_case and camelCase, so any rename must match exactly where the
     * destination reads them; duration travels as a String, not a number.
     */
    override val arguments: Bundle get() = Bundle().apply {
        putString("partner_refid", partnerRefid)
        putString("partner_name", partnerName)
        putString("partner_avatar", partnerAvatar)
        putString("channelName", channelName)
        putString("appId", appId)
        putString("token", token)
        putString("uid", uid)
        putBoolean("isOutgoingCall", isOutgoingCall)
        putString("duration", duration)
        putString("own_avatar", ownAvatar)
        putString("help_text", helpText)
        putString("conversation_id", conversationId)
        // The questions go in as a Parcelable array, so Question must be Parcelable to pass this
        // call.
        putParcelableArray("questionList", questionList)
        putInt("round_number", roundNumber)
        putString("request_id", requestId)
    }
}
