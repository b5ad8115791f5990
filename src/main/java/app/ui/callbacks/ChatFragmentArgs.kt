/*
 * Rebuilds the chat screen's arguments from a Bundle. fromBundle reads each key in a fixed order
 * and fails fast with IllegalArgumentException when a required key is absent or a required string
 * is null. It substitutes defaults for the four optional keys. Most keys are snake_case, a few are
 * camelCase, and several are spelled differently from the property they fill, so code writing the
 * bundle must use exactly these strings. The result holds only vals, so it cannot change after
 * construction, and as a data class it gets value equality and copy.
 */
package app.ui.callbacks

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Data class that holds navigation arguments for ChatFragment.
 */
data class ChatFragmentArgs(
  val partnerName: String,
  val ownName: String,
  val ownRefId: String,
  val partnerRefId: String,
  val ownAvatar: String,
  val partnerAvatar: String,
  val isVerified: Boolean,
  val canSendMessage: Boolean,
  val hasSubscription: Boolean,
  val isLinkedConnection: Boolean,
  val otherVideoCallEnabled: Boolean,
  val ownVideoCallEnabled: Boolean,
  val canStartTrivia: Boolean,
  val otherAudioCallEnabled: Boolean,
  val ownAudioCallEnabled: Boolean,
  val conversationId: Int,
  val isInitiator: Boolean,
  val channelId: String,
  val hasOlderMessages: Boolean
) : NavArgs {

  companion object {
    /**
     * Lets Java callers write ChatFragmentArgs.fromBundle(bundle) without going through Companion.
     */
    @JvmStatic
    fun fromBundle(bundle: Bundle): app.ui.callbacks.ChatFragmentArgs {
        // A Bundle unparcels its contents lazily on first access, so the class loader is set
        // before the first containsKey to make that unparcelling use this class's loader.
        bundle.setClassLoader(app.ui.callbacks.ChatFragmentArgs::class.java.getClassLoader())

        // Required arguments - throw exceptions if missing
        if (!bundle.containsKey("partner_name")) {
            // Keys are checked in the order written, so only the first missing one is reported: a
            // bundle lacking both own_name and is_verified fails on own_name.
            throw IllegalArgumentException("Required argument \"partner_name\" is missing and does not have an android:defaultValue")
        }
        // getString returns null both for an absent key and for a stored null; the containsKey
        // check above separates the two, so reaching the elvis means the caller stored an explicit
        // null.
        val partnerName = bundle.getString("partner_name")
            ?: throw IllegalArgumentException("Argument \"partner_name\" is marked as non-null but was passed a null value.")

        if (!bundle.containsKey("own_name")) {
            throw IllegalArgumentException("Required argument \"own_name\" is missing and does not have an android:defaultValue")
        }
        val ownName = bundle.getString("own_name")
            ?: throw IllegalArgumentException("Argument \"own_name\" is marked as non-null but was passed a null value.")

        if (!bundle.containsKey("own_ref_id")) {
            throw IllegalArgumentException("Required argument \"own_ref_id\" is missing and does not have an android:defaultValue")
        }
        val ownRefId = bundle.getString("own_ref_id")
            ?: throw IllegalArgumentException("Argument \"own_ref_id\" is marked as non-null but was passed a null value.")

        if (!bundle.containsKey("partner_ref_id")) {
            throw IllegalArgumentException("Required argument \"partner_ref_id\" is missing and does not have an android:defaultValue")
        }
        val partnerRefId = bundle.getString("partner_ref_id")
            ?: throw IllegalArgumentException("Argument \"partner_ref_id\" is marked as non-null but was passed a null value.")

        if (!bundle.containsKey("own_avatar")) {
            throw IllegalArgumentException("Required argument \"own_avatar\" is missing and does not have an android:defaultValue")
        }
        val ownAvatar = bundle.getString("own_avatar")
            ?: throw IllegalArgumentException("Argument \"own_avatar\" is marked as non-null but was passed a null value.")

        if (!bundle.containsKey("partner_avatar")) {
            throw IllegalArgumentException("Required argument \"partner_avatar\" is missing and does not have an android:defaultValue")
        }
        val partnerAvatar = bundle.getString("partner_avatar")
            ?: throw IllegalArgumentException("Argument \"partner_avatar\" is marked as non-null but was passed a null value.")

        // Optional argument with default value
        val conversationId: Int = if (bundle.containsKey("conversation_id")) {
            // Absent key gives -1; if the key holds a value of another type, Bundle.getInt yields
            // 0 instead, not -1.
            bundle.getInt("conversation_id")
        } else {
            -1
        }

        if (!bundle.containsKey("is_verified")) {
            throw IllegalArgumentException("Required argument \"is_verified\" is missing and does not have an android:defaultValue")
        }
        // getBoolean returns a primitive, so boolean arguments need only the presence check and no
        // null check; a wrongly typed value reads as false.
        val isVerified = bundle.getBoolean("is_verified")

        if (!bundle.containsKey("can_send_message")) {
            throw IllegalArgumentException("Required argument \"can_send_message\" is missing and does not have an android:defaultValue")
        }
        val canSendMessage = bundle.getBoolean("can_send_message")

        if (!bundle.containsKey("has_subscription")) {
            throw IllegalArgumentException("Required argument \"has_subscription\" is missing and does not have an android:defaultValue")
        }
        val hasSubscription = bundle.getBoolean("has_subscription")

        // This key is camelCase, unlike the snake_case keys around it, and must be written that
        // way by the sender.
        if (!bundle.containsKey("isLinkedConnection")) {
            throw IllegalArgumentException("Required argument \"isLinkedConnection\" is missing and does not have an android:defaultValue")
        }
        val isLinkedConnection = bundle.getBoolean("isLinkedConnection")

        // The key spelling differs from the property otherVideoCallEnabled; the mapping to the
        // property happens in the constructor call at the end.
        if (!bundle.containsKey("other_video_call_anabled")) {
            throw IllegalArgumentException("Required argument \"other_video_call_anabled\" is missing and does not have an android:defaultValue")
        }
        val otherVideoCallAnabled = bundle.getBoolean("other_video_call_anabled")

        if (!bundle.containsKey("own_video_call_anabled")) {
            throw IllegalArgumentException("Required argument \"own_video_call_anabled\" is missing and does not have an android:defaultValue")
        }
        val ownVideoCallAnabled = bundle.getBoolean("own_video_call_anabled")

        if (!bundle.containsKey("can_start_trivia")) {
            throw IllegalArgumentException("Required argument \"can_start_trivia\" is missing and does not have an android:defaultValue")
        }
        val canStartTrivia = bundle.getBoolean("can_start_trivia")

        // Optional argument with default value
        val isInitiator: Boolean = if (bundle.containsKey("isInitiator")) {
            bundle.getBoolean("isInitiator")
        } else {
            false
        }

        if (!bundle.containsKey("other_audio_call_anabled")) {
            throw IllegalArgumentException("Required argument \"other_audio_call_anabled\" is missing and does not have an android:defaultValue")
        }
        val otherAudioCallAnabled = bundle.getBoolean("other_audio_call_anabled")

        if (!bundle.containsKey("own_audio_call_anabled")) {
            throw IllegalArgumentException("Required argument \"own_audio_call_anabled\" is missing and does not have an android:defaultValue")
        }
        val ownAudioCallAnabled = bundle.getBoolean("own_audio_call_anabled")

        // Optional argument with default value
        val channnelId: String = if (bundle.containsKey("channnel_id")) {
            // Absent channnel_id gives an empty string, but a present key holding null still
            // throws, so the optional key cannot carry null.
            bundle.getString("channnel_id")
                ?: throw IllegalArgumentException("Argument \"channnel_id\" is marked as non-null but was passed a null value.")
        } else {
            ""
        }

        // Optional argument with default value
        val hasOlderMessages: Boolean = if (bundle.containsKey("has_older_messages")) {
            // Absent has_older_messages reads as false.
            bundle.getBoolean("has_older_messages")
        } else {
            false
        }

        // Named arguments bind the local values to constructor properties by name, so reordering
        // the data class parameters does not break this call.
        return app.ui.callbacks.ChatFragmentArgs(
            partnerName = partnerName,
            ownName = ownName,
            ownRefId = ownRefId,
            partnerRefId = partnerRefId,
            ownAvatar = ownAvatar,
            partnerAvatar = partnerAvatar,
            isVerified = isVerified,
            canSendMessage = canSendMessage,
            hasSubscription = hasSubscription,
            isLinkedConnection = isLinkedConnection,
            otherVideoCallEnabled = otherVideoCallAnabled,
            ownVideoCallEnabled = ownVideoCallAnabled,
            canStartTrivia = canStartTrivia,
            otherAudioCallEnabled = otherAudioCallAnabled,
            ownAudioCallEnabled = ownAudioCallAnabled,
            conversationId = conversationId,
            isInitiator = isInitiator,
            channelId = channnelId,
            hasOlderMessages = hasOlderMessages
        )
    }
  }
}
