/*
 * Holds one faith entry and its communities; only is_selected can change after construction.
 */
package com.brirafen.app.data.model.applicationFields

data class Faith(
    val communities: List<Community>,
    val id: Int,
    val name: String,
    val is_open_to_all: Boolean,
    var is_selected: Boolean,
)
