/*
 * Wraps one list of Perks; data-class equality compares that list.
 */
package com.brirafen.app.data.response.subscriptions

data class CompleteText(
    val text: List<Perks>
)
