/*
 * Pairs a state's numeric id with its name, without any selection flag.
 */
package com.brirafen.app.data.response.subscriptions.select

data class State(
    val id: Int,
    val name: String
)
