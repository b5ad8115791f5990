/*
 * Holds one PubNub history message: sender uuid, PNMessage payload, timetoken, and an optional
 * nested map of actions that defaults to null.
 */
package com.brirafen.app.data.response.pubnub

import com.pubnub.api.models.consumer.history.PNFetchMessageItem.Action

data class PubnubMessageObject(
    val uuid: String?,
    val message: PNMessage,
    val timetoken: Long,
    val actions: Map<String, Map<String, List<Action>>>? = null
)
