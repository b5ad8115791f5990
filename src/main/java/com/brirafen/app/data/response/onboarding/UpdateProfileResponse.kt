/*
 * Holds a profile-update result: identity and auth fields, profile details, subscription state and
 * feature flags, each nullable or defaulted except three flags.
 */
package com.brirafen.app.data.response.onboarding

data class UpdateProfileResponse(
    val id: Int? = null,
    val status: Boolean = false,
    val auth_token: String? = null,
    val profile_state: String? = null,
    val application_stage: String? = null,
    val zendesk_url: String? = null,
    val use_firebase_face_recognition: Boolean = false,
    val use_presigned_url: Boolean = false,
    val show_weekly: Boolean = false,

    val first_name: String? = null,
    val gender: String? = null,
    val age: Int? = null,
    val avatar: String? = null,
    val percentage_profile_complete: Int? = null,
    val profile_complete_without_selfie: Int? = null,
    val verification_status: String? = null,

    val ref: String? = null,
    val has_subscription: Boolean = false,

    val image_upload_api: String? = null,
    val selfie_verification_allowed: Boolean = false,
    val selfie_verification_message: String = "",
    val can_make_audio_call: Boolean,
    val can_make_video_call: Boolean,
    val can_play_trivia: Boolean,
    val instagram_reel_webpage_url: String? = null,
    val selfie_gesture: String? = null
)
