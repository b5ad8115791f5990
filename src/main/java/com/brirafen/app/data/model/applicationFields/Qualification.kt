/*
 * Holds one qualification option; is_selected can change in place and is part of data-class
 * equality.
 */
package com.brirafen.app.data.model.applicationFields

data class Qualification(
    val id: Int,
    val is_open_to_all: Boolean,
    var is_selected: Boolean,
    val name: String,
    val preference_only: Boolean
)
