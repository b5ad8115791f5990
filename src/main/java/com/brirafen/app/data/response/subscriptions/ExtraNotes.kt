/*
 * Groups extra note items into two separate non-nullable lists, cashfree and googleplay.
 */
package com.brirafen.app.data.response.subscriptions

data class ExtraNotes(
    val cashfree_extra_notes: List<ExtraNoteItem>,
    val googleplay_extra_notes: List<ExtraNoteItem>
)
