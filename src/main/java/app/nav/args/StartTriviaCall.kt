/*
 * Builds the startTriviaCall arguments from partner details, the conversation and request ids, and
 * channel credentials, with a new Bundle created on each access of arguments.
 */
package app.nav.args

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R

data class StartTriviaCall(
    val partnerRefid: String,
    val partnerName: String,
    val partnerAvatar: String,
    val conversationId: String,
    val requestId: String,
    val channelName: String,
    val appId: String,
    val token: String,
    val userId: String,
    val isOutgoingCall: Boolean,
    val duration: String,
    val ownAvatar: String,
) : NavDirections {
    override val actionId: Int get() = R.id.startTriviaCall

    /**
     * The receiver reads values back by key name, so "userId" and "partner_refid" must be spelled
     * exactly as it expects; a missing boolean key reads back as false.
     */
    override val arguments: Bundle get() = Bundle().apply {
        putString("partner_refid", partnerRefid)
        putString("partner_name", partnerName)
        putString("partner_avatar", partnerAvatar)
        putString("channelName", channelName)
        putString("appId", appId)
        putString("token", token)
        putString("userId", userId)
        putBoolean("isOutgoingCall", isOutgoingCall)
        putString("duration", duration)
        putString("own_avatar", ownAvatar)
        putString("conversation_id", conversationId)
        putString("request_id", requestId)
    }
}
