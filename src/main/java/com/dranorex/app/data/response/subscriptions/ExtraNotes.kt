/*
 * Keeps ExtraNoteItem entries in two separate lists, one for cashfree and one for googleplay.
 */
package com.dranorex.app.data.response.subscriptions

data class ExtraNotes(
    val cashfree_extra_notes: List<ExtraNoteItem>,
    val googleplay_extra_notes: List<ExtraNoteItem>
)
