/*
 * Carries the call setup to the audio call screen: the partner's details, the channel name, app
 * id, token and user id, the call direction and duration, and the own avatar.
 */
package app.nav.args

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R

/**
 * Directions to the audio call screen; same arguments and keys as StartVideoCall.
 */
data class StartAudioCall(
    val partnerRefId: String,
    val partnerName: String,
    val partnerAvatar: String,
    val channelName: String,
    val appId: String,
    val token: String,
    val userId: String,
    val isOutgoingCall: Boolean,
    val duration: String,
    val ownAvatar: String,
) : NavDirections {
    override val actionId: Int get() = R.id.startAudioCall

    override val arguments: Bundle get() = Bundle().apply {
        // The keys mix styles: partner and own fields use snake_case ("partner_ref_id",
        // "own_avatar"), while the call fields use camelCase ("channelName", "isOutgoingCall").
        // duration travels as a String, not a number.
        putString("partner_ref_id", partnerRefId)
        putString("partner_name", partnerName)
        putString("partner_avatar", partnerAvatar)
        putString("channelName", channelName)
        putString("appId", appId)
        putString("token", token)
        putString("userId", userId)
        putBoolean("isOutgoingCall", isOutgoingCall)
        putString("duration", duration)
        putString("own_avatar", ownAvatar)
    }
}
