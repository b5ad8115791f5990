/*
 * Holds one community option, carrying a faith_id alongside its own id and name.
 */
package com.brirafen.app.data.model.applicationFields

data class Community(
    val faith_id: Int,
    val id: Int,
    val name: String
)
