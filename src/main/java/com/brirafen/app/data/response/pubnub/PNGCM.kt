/*
 * Nests a single PNMessage one level deep under data.
 */
package com.brirafen.app.data.response.pubnub

data class PNGCM(val data: PNMessage)
