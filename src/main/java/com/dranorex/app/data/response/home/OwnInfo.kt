/*
 * Holds the user's own account state: profile details, subscription flags, remaining quotas and
 * counters. Every property has a default, so an instance can be built from any subset of values.
 * Counters and feature flags are var so they can be updated in place, and total_invites_count is
 * derived from two of those counters on each read.
 */
package com.dranorex.app.data.response.home

import com.dranorex.app.data.response.home.edit_profile.IcebreakerQuestion
import java.util.ArrayList

data class OwnInfo(
    val user_id: Int = 0,
    val ref: String = "",
    val profile_state: String? = null,
    val zendesk_url: String = "",
    val first_name: String = "",
    val avatar: String = "",
    val verification_status: String? = null,
    val has_subscription: Boolean = false,
    val has_premium_subscription: Boolean = false,
    val has_plus_subscription: Boolean = false,
    val has_select_subscription: Boolean = false,
    val percentage_profile_complete: Int = 0,
    val profile_complete_without_selfie: Int = 0,
    val age: Int = 0,
    val gender: String = "",
    val faith_name: String = "",
    var notes_left: Int = 0,
    var daily_likes_left: Int = 0,
    var pending_invitations_count: Int = 0,
    var likes_received_count: Int = 0,
    var total_connections_count: Int = 0,
    val show_notes_left: Boolean = false,
    val show_buy_extra_invites_popup: Boolean = false,
    var video_calls_left: Int = 0,
    var audio_calls_left: Int = 0,
    var own_video_call_enabled: Boolean = false,
    var has_all_photos: Boolean = false,
    var has_audio_prompt: Boolean = false,
    var has_icebreakers: Boolean = false,
    var has_settle: Boolean = false,
    var intro_questions: List<IcebreakerQuestion> = ArrayList()
) {
    /**
     * Sum of pending invitations and likes received, so 3 pending and 5 received gives 8. Because
     * it is declared in the body rather than the constructor, it is left out of equals, hashCode,
     * toString and copy.
     */
    val total_invites_count: Int
        get() = pending_invitations_count + likes_received_count
}
