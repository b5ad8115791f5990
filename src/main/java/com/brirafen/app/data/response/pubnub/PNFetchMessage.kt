/*
 * Pairs a GCM wrapper with a message; each carries a PNMessage.
 */
package com.brirafen.app.data.response.pubnub

data class PNFetchMessage(val pn_gcm: PNGCM, val data: PNMessage)
