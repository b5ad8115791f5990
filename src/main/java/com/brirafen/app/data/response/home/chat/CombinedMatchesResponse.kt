/*
 * Bundles linked users, conversations, subscription and count fields, each with a default so
 * missing values still build.
 */
package com.brirafen.app.data.response.home.chat

data class CombinedMatchesResponse(
  val active_linked_users: ActiveLinkedUsers = ActiveLinkedUsers(),
  val conversations: Conversations = Conversations(),
  val has_subscription: Boolean = false,
  val like_received_avatar: String? = null,
  val total_connections_count: Int = 0,
  val refresh_duration: Long = 0,
) {
  /**
   * Declared in the body, so equals, hashCode and copy ignore it, and a copy starts again at zero.
   */
  var refreshedTime: Long = 0
}
