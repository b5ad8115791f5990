/*
 * Holds one experience option, and as in Drinking, only is_selected can change after construction.
 */
package com.brirafen.app.data.model.applicationFields

data class Experience(
    val id: Int,
    val is_open_to_all: Boolean,
    var is_selected: Boolean,
    val name: String,
    val preference_only: Boolean
)
