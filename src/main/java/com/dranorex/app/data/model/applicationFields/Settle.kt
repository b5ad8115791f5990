/*
 * Holds a bare id and name pair, with no selection or preference flags.
 */
package com.dranorex.app.data.model.applicationFields

data class Settle(
    val id: Int,
    val name: String
)
