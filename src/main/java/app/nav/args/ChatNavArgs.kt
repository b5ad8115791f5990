/*
 * Carries everything the chat screen needs to open a conversation: both users' names, ref ids and
 * avatars, the call and trivia flags, the conversation and channel ids, and whether older messages
 * exist. The arguments getter writes each property under a fixed key and builds a new Bundle on
 * every read.
 */
package app.nav.args

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R

/**
 * Directions to the chat screen. The keys are the ones ChatFragmentArgs reads, misspellings
 * ("anabled", "channnel_id") included.
 */
data class ChatNavArgs(
    val partnerName: String,
    val ownName: String,
    val ownRefId: String,
    val partnerRefId: String,
    val ownAvatar: String,
    val partnerAvatar: String,
    val isPremium: Boolean,
    val canSendMessage: Boolean,
    val ownVideoCallFlagA: Boolean,
    val isTributeOpen: Boolean,
    val otherVideoCallEnabled: Boolean,
    val ownVideoCallEnabled: Boolean,
    val ownTriviaFlag: Boolean,
    val otherAudioCallEnabled: Boolean,
    val ownAudioCallEnabled: Boolean,
    val conversationId: Int,
    val isInitiator: Boolean,
    val channnelId: String,
    val hasOlderMessages: Boolean,
) : NavDirections {
    override val actionId: Int get() = R.id.chatFragment

    override val arguments: Bundle get() = Bundle().apply {
        putString("partner_name", partnerName)
        putString("own_name", ownName)
        putString("own_ref_id", ownRefId)
        putString("partner_ref_id", partnerRefId)
        putString("own_avatar", ownAvatar)
        putString("partner_avatar", partnerAvatar)
        // Several property names differ from their keys: isPremium goes under "is_verified",
        // ownVideoCallFlagA under "has_subscription", isTributeOpen under "isLinkedConnection",
        // and below, ownTriviaFlag under "can_start_trivia". Renaming a property leaves its key
        // unchanged.
        putBoolean("is_verified", isPremium)
        putBoolean("can_send_message", canSendMessage)
        putBoolean("has_subscription", ownVideoCallFlagA)
        putBoolean("isLinkedConnection", isTributeOpen)
        putBoolean("other_video_call_anabled", otherVideoCallEnabled)
        putBoolean("own_video_call_anabled", ownVideoCallEnabled)
        putBoolean("can_start_trivia", ownTriviaFlag)
        putBoolean("other_audio_call_anabled", otherAudioCallEnabled)
        putBoolean("own_audio_call_anabled", ownAudioCallEnabled)
        putInt("conversation_id", conversationId)
        putBoolean("isInitiator", isInitiator)
        putString("channnel_id", channnelId)
        putBoolean("has_older_messages", hasOlderMessages)
    }
}
