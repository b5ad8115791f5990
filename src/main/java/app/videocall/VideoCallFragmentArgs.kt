/*
 * Holds the navigation arguments of the video call screen and rebuilds them from a Bundle.
 * fromBundle treats partner_ref_id, partner_name and partner_avatar as required and the other
 * seven keys as optional. Each optional string defaults to its own key name, and isOutgoingCall
 * defaults to true. A present string key whose value is null is rejected with
 * IllegalArgumentException, for required and optional arguments alike.
 */
package app.videocall

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * As a data class, instances with equal fields compare equal, and copy() can change single
 * arguments.
 */
data class VideoCallFragmentArgs(
    val partnerRefId: String,
    val partnerName: String,
    val partnerAvatar: String,
    val channelName: String,
    val appId: String,
    val token: String,
    val userId: String,
    val isOutgoingCall: Boolean,
    val duration: String,
    val ownAvatar: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VideoCallFragmentArgs {
            // Setting the class loader before any read lets the Bundle unmarshal its contents with
            // this class's loader.
            bundle.setClassLoader(VideoCallFragmentArgs::class.java.getClassLoader())

            // A required key that is absent and one that maps to null both throw
            // IllegalArgumentException, with different messages.
            if (!bundle.containsKey("partner_ref_id")) {
                throw IllegalArgumentException("Required argument \"partner_ref_id\" is missing and does not have an android:defaultValue")
            }
            val partnerRefId = bundle.getString("partner_ref_id")
                ?: throw IllegalArgumentException("Argument \"partner_ref_id\" is marked as non-null but was passed a null value.")

            if (!bundle.containsKey("partner_name")) {
                throw IllegalArgumentException("Required argument \"partner_name\" is missing and does not have an android:defaultValue")
            }
            val partnerName = bundle.getString("partner_name")
                ?: throw IllegalArgumentException("Argument \"partner_name\" is marked as non-null but was passed a null value.")

            if (!bundle.containsKey("partner_avatar")) {
                throw IllegalArgumentException("Required argument \"partner_avatar\" is missing and does not have an android:defaultValue")
            }
            val partnerAvatar = bundle.getString("partner_avatar")
                ?: throw IllegalArgumentException("Argument \"partner_avatar\" is marked as non-null but was passed a null value.")

            // Optional arguments fall back to their defaults when absent
            val channelName: String
            if (!bundle.containsKey("channelName")) {
                // Defaults echo the key name, so a Bundle without channelName yields channelName =
                // "channelName".
                channelName = "channelName"
            } else {
                channelName = bundle.getString("channelName")
                    ?: throw IllegalArgumentException("Argument \"channelName\" is marked as non-null but was passed a null value.")
            }

            val appId: String
            if (!bundle.containsKey("appId")) {
                appId = "appId"
            } else {
                appId = bundle.getString("appId")
                    ?: throw IllegalArgumentException("Argument \"appId\" is marked as non-null but was passed a null value.")
            }

            val token: String
            if (!bundle.containsKey("token")) {
                token = "token"
            } else {
                token = bundle.getString("token")
                    ?: throw IllegalArgumentException("Argument \"token\" is marked as non-null but was passed a null value.")
            }

            val userId: String
            if (!bundle.containsKey("userId")) {
                userId = "userId"
            } else {
                userId = bundle.getString("userId")
                    ?: throw IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.")
            }

            val isOutgoingCall: Boolean
            if (!bundle.containsKey("isOutgoingCall")) {
                isOutgoingCall = true
            } else {
                // Only the key's presence is checked because a Boolean cannot be null; getBoolean
                // returns false if the stored value is not a Boolean.
                isOutgoingCall = bundle.getBoolean("isOutgoingCall")
            }

            val duration: String
            if (!bundle.containsKey("duration")) {
                duration = "duration"
            } else {
                duration = bundle.getString("duration")
                    ?: throw IllegalArgumentException("Argument \"duration\" is marked as non-null but was passed a null value.")
            }

            val ownAvatar: String
            if (!bundle.containsKey("own_avatar")) {
                // Bundle keys mix snake_case and camelCase, so own_avatar maps to ownAvatar just
                // as partner_ref_id maps to partnerRefId.
                ownAvatar = "own_avatar"
            } else {
                ownAvatar = bundle.getString("own_avatar")
                    ?: throw IllegalArgumentException("Argument \"own_avatar\" is marked as non-null but was passed a null value.")
            }

            // Arguments are positional, so their order must match the constructor's; swapping two
            // adjacent String values would still compile.
            return VideoCallFragmentArgs(
                partnerRefId,
                partnerName,
                partnerAvatar,
                channelName,
                appId,
                token,
                userId,
                isOutgoingCall,
                duration,
                ownAvatar
            )
        }
    }
}
