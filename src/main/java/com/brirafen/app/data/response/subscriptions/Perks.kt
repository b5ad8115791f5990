/*
 * Carries one perk's text, two short texts, and is_plus, is_premium and is_select flags.
 */
package com.brirafen.app.data.response.subscriptions

data class Perks(
    val text: String,
    val is_plus: Boolean,
    val is_premium: Boolean,
    val is_select: Boolean,
    val short_text_one: String,
    val short_text_two: String
)
