/*
 * Perk text with two short forms and three independent plus, premium and select flags, so one perk
 * can set several at once.
 */
package com.dranorex.app.data.response.subscriptions

data class Perks(
    val text: String,
    val is_plus: Boolean,
    val is_premium: Boolean,
    val is_select: Boolean,
    val short_text_one: String,
    val short_text_two: String
)
