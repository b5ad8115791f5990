/*
 * Holds an id, a name and flags, where only is_selected can change after construction.
 */
package com.brirafen.app.data.model.applicationFields

data class Smoking(
    val id: Int,
    val is_open_to_all: Boolean,
    var is_selected: Boolean,
    val name: String,
    val preference_only: Boolean
)
