/*
 * Wraps a single NotificationData payload as a PubNub notification response.
 */
package com.brirafen.app.data.response.pubnub

data class PubnubNotification(
    val data: NotificationData
)
