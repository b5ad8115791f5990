/*
 * Profile holds one user's profile data, with a default for every property so that an instance can
 * be built from any subset of values. Its one method turns distance, faith and subtext into a
 * single display line.
 */
package com.dranorex.app.data.model

import com.dranorex.app.data.model.profile.OldWorkV1
import com.dranorex.app.data.model.profile.RequestObject
import com.dranorex.app.data.response.discover.GeneralInformation

/**
 * As a data class, equality, hashCode and copy cover every constructor property, so changing any
 * var field changes how two instances compare.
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
    var last_seen_window: String? = null,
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
    var discover_profile_order: List<String>? = null,
    val request_object: RequestObject? = null,
    var display_new_tag: Boolean = false,
    var online_code: Int? = null,
    var profile_answer_type: String? = null,
    var message: String = "",
    var approved_time: Double? = null,
    var is_connected: Boolean = false,
    var old_work_v1: OldWorkV1? = null,
    var partial_work: PartialWork? = null,
    var audio_prompt: AudioPrompt? = null,
) {

    // Distance and faith line; falls back to profile_subtext when no distance is known.
    fun getUserDistanceandfaith(): String {
        // With no distance, the faith name is not shown either, because only the subtext is
        // returned.
        if (distance == null) {
            return profile_subtext
        }
        // The !! is needed because distance is a mutable property, which Kotlin cannot smart-cast
        // after the null check. Only "1" gets the singular "Km", so "1" with faith F gives "1 Km
        // Away · F" and "12" gives "12 Kms Away · F". A null faith leaves the separator at the
        // end.
        return if (distance!!.equals("1", true)) {
            "$distance Km Away \u00b7 ${general_information.faith?.name ?: ""}"
        } else {
            "$distance Kms Away \u00b7 ${general_information.faith?.name ?: ""}"
        }
    }

}
