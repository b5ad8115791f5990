/*
 * Holds one drinking option whose is_selected flag is a var, so it can change without copying.
 */
package com.brirafen.app.data.model.applicationFields

data class Drinking(
    val id: Int,
    val is_open_to_all: Boolean,
    var is_selected: Boolean,
    val name: String,
    val preference_only: Boolean
)
