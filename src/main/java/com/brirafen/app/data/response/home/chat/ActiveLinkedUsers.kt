/*
 * Holds linked-user totals and a mutable MatchedUser list; every field has a default, so it can be
 * built with no arguments.
 */
package com.brirafen.app.data.response.home.chat

data class ActiveLinkedUsers(
    val total_linked_users: Int = 0,
    val total_pages:Int = 0,
    var users: MutableList<MatchedUser> = arrayListOf<MatchedUser>()
)
