/*
 * Plain, non-data class whose two mutable unseen counters start at zero.
 */
package com.dranorex.app.data.response.home

class FirebaseTriggerEvents {
    var unseen_request_and_likes: Int = 0
    var unseen_connected_users: Int = 0
    val avatar: String = ""
}
