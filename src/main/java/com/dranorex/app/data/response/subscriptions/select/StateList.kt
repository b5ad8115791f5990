/*
 * Wraps a list of State values in a single object.
 */
package com.dranorex.app.data.response.subscriptions.select

data class StateList(
    val states: List<State>
)
