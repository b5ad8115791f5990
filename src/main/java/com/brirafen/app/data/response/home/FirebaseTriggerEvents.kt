/*
 * Event payload of message fields, conversation id, unseen counts and a refresh flag, each
 * defaulting to empty, zero or false.
 */
package com.brirafen.app.data.response.home

class FirebaseTriggerEvents {
    val avatar:String=""
    var content:String=""
    var created_at:String=""
    var conv_id:Int=0
    var unseen_request_and_likes:Int=0
    var unseen_connected_users:Int=0
    var is_refresh:Boolean=false
}
