package com.dranorex.app.data.response.home.chat

/**
 * Every field has a default, so CombinedMatchesResponse() is an empty result with no subscription
 * and zero refresh_duration.
 */
data class CombinedMatchesResponse(
    val active_linked_users: ActiveLinkedUsers = ActiveLinkedUsers(),
    val conversations: Conversations = Conversations(),
    val has_subscription: Boolean = false,
    val like_received_avatar: String? = null,
    val total_connections_count: Int = 0,
    val refresh_duration: Long = 0
) {
    // Kept outside the constructor, so not part of equals, hashCode or toString
    var refreshedTime: Long = 0
}
