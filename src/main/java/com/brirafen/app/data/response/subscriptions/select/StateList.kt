/*
 * Wraps a list of State records so they travel as one object.
 */
package com.brirafen.app.data.response.subscriptions.select

data class StateList(
    val states: List<State>
)
