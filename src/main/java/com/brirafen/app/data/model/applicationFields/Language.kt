/*
 * Holds one language entry with two integer ids; only is_selected is mutable.
 */
package com.brirafen.app.data.model.applicationFields

data class Language(
    val app_id: Int,
    val id: Int,
    val name: String,
    val is_open_to_all: Boolean,
    var is_selected: Boolean,
)
