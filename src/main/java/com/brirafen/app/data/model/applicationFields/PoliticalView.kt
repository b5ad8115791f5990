/*
 * Holds one political view entry; data class equality compares every field, is_selected included.
 */
package com.brirafen.app.data.model.applicationFields

data class PoliticalView(
    val id: Int,
    val is_open_to_all: Boolean,
    val is_selected: Boolean,
    val name: String,
    val preference_only: Boolean
)
