/*
 * Holds the signed-in user's own profile and account state, with snake_case fields for a home
 * response. Every field has a default of zero, empty string, false, null or an empty list. The var
 * counters for notes, likes, calls and invitations can be changed in place after construction, and
 * the derived invite total reads them live.
 */
package com.brirafen.app.data.response.home

import com.brirafen.app.data.response.home.edit_profile.IcebreakerQuestion

data class OwnInfo(
    val user_id: Int = 0,
    val ref: String = "",
    val profile_state: String? = null,
    val zendesk_url: String = "",
    val first_name: String = "",
    val avatar: String = "",
    val verification_status: String? = null,
    val has_subscription: Boolean = false, // Subscription is on or off
    val has_premium_subscription: Boolean = false,
    val has_select_subscription: Boolean = false,
    val has_plus_subscription: Boolean = false,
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
    var has_story: Boolean = false,
    var has_settle: Boolean = false,
    var hide_first_name: Boolean = false,
    var intro_questions: List<IcebreakerQuestion> = ArrayList(),
    val phonepe_sub_id: String = "",
    val phonepe_cancel_text: String = "",
    var is_phonepe_sub_active: Boolean = false
){
    /**
     * Computed on each read, not stored, so it tracks later changes to either counter: 3 pending
     * plus 5 received gives 8. As a body property it is left out of equals, hashCode, copy and
     * toString.
     */
    val total_invites_count: Int
        get() = pending_invitations_count + likes_received_count
}
