/*
 * Holds the result of verifying a one-time code as a single immutable value: an optional auth
 * token and user id, profile and application state, subscription and call permissions, and selfie
 * verification settings.
 */
package com.brirafen.app.data.response.login

/**
 * All properties except selfie_compression_size have defaults, so an instance can be built with
 * only that Int given; every other flag then starts false and every other field null. As a data
 * class it compares by value and supports copy().
 */
data class VerifyOtpResponse (
    val mandatory: Boolean=false,
    val id: Int?=null,
    val status: Boolean =false,
    val auth_token: String?= null,
    val profile_state: String?= null,
    val application_stage: String?= null,
    val zendesk_url: String?= null,
    val use_firebase_face_recognition: Boolean=false,
    val use_presigned_url: Boolean =false,
    val show_weekly: Boolean=false,
    val first_name: String?= null,
    val gender: String?= null,
    val age: Int?= null,
    val avatar: String?= null,
    val percentage_profile_complete: Int?= null,
    val verification_status: String?= null,
    val ref: String?= null,
    val has_subscription: Boolean=false,
    val has_premium_subscription: Boolean=false,
    val image_upload_api: String?= null,
    val selfie_verification_allowed: Boolean=false,
    val selfie_verification_message: String?= null,
    val can_make_audio_call: Boolean= false,
    val can_make_video_call: Boolean= false,
    val can_play_trivia: Boolean= false,
    val instagram_reel_webpage_url: String?= null,
    val selfie_gesture: String?= null,
    val attempts_left: Int?= null,
    val has_select_subscription: Boolean=false,
    val has_plus_subscription: Boolean=false,
    val message: String?= null,
    val image_inappropriate_message: String?= null,
    val can_send_competitor_data: Boolean= false,
    val selfie_compression_size: Int,
)
