package app.nav.args

import T0.L_2
import android.os.Bundle
import com.brirafen.app.R

data class StartVideoCall(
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
) : L_2 {
    override fun a(): Int = R.id.startVideoCall

    /**
     * Unlike the trivia calls, no conversation_id or request_id is written, so reading them gives
     * null.
     */
    override fun getArguments(): Bundle = Bundle().apply {
        // Key is "partner_ref_id", not the "partner_refid" of the trivia call arguments.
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
