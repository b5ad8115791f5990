/*
 * Holds one pet entry; all fields are read-only, so changing selection needs copy().
 */
package com.brirafen.app.data.model.applicationFields

data class Pet(
    val id: Int,
    val is_open_to_all: Boolean,
    val is_selected: Boolean,
    val name: String,
    val preference_only: Boolean
)
