/*
 * Holds one user from a discover response: profile text, like and connection flags, icebreakers,
 * photos, and nested work and general information. Every property has a default, so an instance
 * can be built with no arguments.
 */
package com.brirafen.app.data.response.discover

import com.brirafen.app.data.model.IceBreaker
import com.brirafen.app.data.model.Image
import com.brirafen.app.data.model.Work

/**
 * Only photos is a var, so it can be reassigned after construction; equals and hashCode use its
 * current value.
 */
data class User(
    val approved_time: Double = 0.0,
    val audio_note_url: String = "",
    val general_information: GeneralInformation = GeneralInformation(),
    val has_active_subscription: Boolean = false,
    val has_received_like: Boolean = false,
    val has_sent_like: Boolean = false,
    val icebreakers: List<IceBreaker> = listOf(),
    val is_connected: Boolean = false,
    val is_verified: Boolean = false,
    val last_seen: String = "",
    val last_seen_window: String = "",
    val message: String = "",
    val online_code: Int = 0,
    var photos: List<Image> = listOf(),
    val profile_answer_type: String = "",
    val profile_subtext: String = "",
    val reply_id: Int = 0,
    val reply_message: String = "",
    val work: Work = Work()
)
