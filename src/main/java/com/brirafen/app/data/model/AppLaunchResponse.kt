/*
 * Holds the values a launch response carries: flags gating account, subscription, calling, trivia
 * and selfie features, plus profile details and URLs. Nearly every field is nullable or defaults
 * to false, so an instance can be built without it; only selfie_compression_size and
 * can_send_competitor_data have no default and must always be supplied.
 */
package com.brirafen.app.data.model

/**
 * Because the two required parameters come after defaulted ones, a caller passing only those two
 * must use named arguments; the generated equals and copy cover every field.
 */
data class AppLaunchResponse(
    val mandatory: Boolean = false,
    val invalid_account: Boolean = false,
    val message: String? = null,

    val profile_state: String? = null,
    
    // User identity
    val first_name: String? = null,
    val age: Int? = null,
    val gender: String? = null,
    val avatar: String? = null,
    val ref: String? = null,

    val percentage_profile_complete: Int? = null,
    val profile_complete_without_selfie: Int? = null,
    val show_weekly: Boolean = false,
    val verification_status: String? = null,
    val has_premium_subscription: Boolean = false,
    val has_subscription: Boolean = false,

    val application_stage: String? = null,

    val zendesk_url: String? = null,

    val use_firebase_face_recognition: Boolean = false,
    
    val id: Int? = null,
    val use_presigned_url: Boolean = false,
    val image_upload_api: String? = null,
    val selfie_verification_allowed: Boolean = false,
    val selfie_verification_message: String? = null,
    val can_make_audio_call: Boolean = false,
    val can_make_video_call: Boolean = false,
    val can_play_trivia: Boolean = false,
    val instagram_reel_webpage_url: String? = null,
    val image_inappropriate_message: String? = null,
    val selfie_gesture: String? = null,
    val attempts_left: Int? = null,
    val selfie_compression_size: Int,

    val has_select_subscription: Boolean = false,
    val has_plus_subscription: Boolean = false,

    val can_send_competitor_data: Boolean
)
