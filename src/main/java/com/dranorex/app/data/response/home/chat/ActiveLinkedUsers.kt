/*
 * Paged linked users; ActiveLinkedUsers() gives zero totals and an empty list.
 */
package com.dranorex.app.data.response.home.chat

import java.util.ArrayList

data class ActiveLinkedUsers(
    val total_linked_users: Int = 0,
    val total_pages: Int = 0,
    var users: List<MatchedUser> = ArrayList()
)
