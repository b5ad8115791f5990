/*
 * Carries one matched user's chat summary; only unread and is_initiator can change after
 * construction.
 */
package com.dranorex.app.data.response.home.chat

/**
 * Only can_start_trivia lacks a default, so every construction must pass it; link_type alone
 * accepts null.
 */
data class MatchedUser(
    val avatar: String = "",
    val ref_id: String = "",
    val first_name: String = "",
    val date: String = "",
    val message: String = "",
    var unread: Boolean = false,
    var is_initiator: Boolean = false,
    val conversation_id: Int = 0,
    val can_send_message: Boolean = false,
    val is_full_connection: Boolean = false,
    val link_type: String? = "",
    val is_boost_connection: Boolean = false,
    val can_start_trivia: Boolean
)
