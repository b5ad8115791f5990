/*
 * Pairs an income entry's numeric id with its name, with no selection state.
 */
package com.brirafen.app.data.model.applicationFields

data class Income(
    val id: Int,
    val name: String
)
