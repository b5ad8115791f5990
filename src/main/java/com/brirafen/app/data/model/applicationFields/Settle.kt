/*
 * An immutable pairing of a numeric id with a name.
 */
package com.brirafen.app.data.model.applicationFields

data class Settle(
    val id: Int,
    val name: String
)
