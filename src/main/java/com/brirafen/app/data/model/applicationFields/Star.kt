/*
 * Every field is read-only, so a changed selection needs copy(is_selected = ...).
 */
package com.brirafen.app.data.model.applicationFields

data class Star(
    val id: Int,
    val is_open_to_all: Boolean,
    val is_selected: Boolean,
    val name: String,
    val preference_only: Boolean
)
