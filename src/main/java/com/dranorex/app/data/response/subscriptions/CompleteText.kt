/*
 * Wraps a list of Perks under a single field named text.
 */
package com.dranorex.app.data.response.subscriptions

data class CompleteText(
	val text: List<Perks>
)
