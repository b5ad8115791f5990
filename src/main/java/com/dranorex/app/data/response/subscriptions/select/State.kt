/*
 * Plain id and name pair with value equality from the data class.
 */
package com.dranorex.app.data.response.subscriptions.select

data class State(
    val id: Int,
    val name: String
)
