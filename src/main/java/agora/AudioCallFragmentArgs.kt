/*
 * Rebuilds the call screen's arguments from a Bundle. The three partner keys are required and
 * throw IllegalArgumentException when they are absent or null. The other seven fall back to fixed
 * defaults. Several property names differ from their keys: agoraToken reads "token", uid reads
 * "userId" and isCaller reads "isOutgoingCall".
 */
package agora

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The audio call screen's navigation arguments, under the keys the call directions
 * (app.nav.args.StartAudioCall) put them.
 */
data class AudioCallFragmentArgs(
    val partnerRefId: String,
    val partnerName: String,
    val partnerAvatar: String,
    val channelName: String,
    val appId: String,
    val agoraToken: String,
    val uid: String,
    val isCaller: Boolean,
    val duration: String,
    val ownAvatar: String
) : NavArgs {
    companion object {
        /**
         * For example, a bundle holding only the partner keys gives uid "0", isCaller false and an
         * empty ownAvatar.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): AudioCallFragmentArgs = AudioCallFragmentArgs(
            bundle.getString("partner_ref_id") ?: throw IllegalArgumentException("Required argument \"partner_ref_id\" is missing"),
            bundle.getString("partner_name") ?: throw IllegalArgumentException("Required argument \"partner_name\" is missing"),
            bundle.getString("partner_avatar") ?: throw IllegalArgumentException("Required argument \"partner_avatar\" is missing"),
            bundle.getString("channelName", "channelName"),
            bundle.getString("appId", "appId"),
            bundle.getString("token", "token"),
            bundle.getString("userId", "0"),
            bundle.getBoolean("isOutgoingCall", false),
            bundle.getString("duration", "0"),
            bundle.getString("own_avatar", "")
        )
    }
}
