/*
 * Holds one user's profile as a data class whose mutable flags and fields can be updated in place,
 * and derives two display strings from distance, location, faith and subtext.
 */
package com.brirafen.app.data.model

import com.brirafen.app.data.model.profile.OldWorkV1
import com.brirafen.app.data.model.profile.RequestObject
import com.brirafen.app.data.response.discover.GeneralInformation
import com.brirafen.app.data.response.home.edit_profile.ImagePrompts

/**
 * Every parameter has a default, so Profile() builds an empty profile; the getters below live in
 * the body, so equals, hashCode and copy ignore them.
 */
data class Profile(
    var general_information: GeneralInformation = GeneralInformation(),
    var latitude: Double? = null,
    var longitude: Double? = null,
    var photos: List<Image> = emptyList(),
    var work: Work? = null,
    val avatar: String? = null,
    var icebreakers: List<IceBreaker>? = null,
    var last_seen: String? = null,
    var has_sent_like: Boolean = false,
    var has_passed: Boolean = false,
    var has_sent_request: Boolean = false,
    val reply_id: Int = 0,
    var reply_message: String = "",
    var audio_note_url: String? = null,
    var has_received_like: Boolean = false,
    var is_verified: Boolean = false,
    var profile_subtext: String = "",
    var distance: String? = null,
    val first_name: String? = null,
    var has_active_subscription: Boolean = false,
    var discover_profile_order: MutableList<String>? = null,
    val request_object: RequestObject? = null,
    var display_new_tag: Boolean = false,
    var profile_answer_type: String? = null,
    var message: String = "",
    var approved_time: Double? = null,
    var is_connected: Boolean = false,
    var old_work_v1: OldWorkV1? = null,
    var partial_work: PartialWork? = null,
    var audio_prompt: AudioPrompt? = null,
    var story: String? = null,
    var image_prompts: List<ImagePrompts>? = null
) {
    /**
     * Recomputed on each read, so it follows later changes to distance; distance "5" gives "5 km
     * away".
     */
    val userDistance: String
        get() = distance?.let {
            "$it km away"
        }?: run {
            // Used only when distance is null; a missing location or summary yields "".
            general_information.location?.summary ?: ""
        }
    /**
     * Distance "3" gives "3 km away · " followed by the faith name, or nothing after the separator
     * when faith or its name is null.
     */
    val userDistanceAndFaith: String
        get() = distance?.let {
            "$it km away \u00b7 " + (general_information.faith?.name ?: "")
        } ?: run {
            // With no distance the faith is not shown, and profile_subtext defaults to "".
            profile_subtext
        }
}
