/*
 * A named option with flags; unlike Drinking, its is_selected cannot change after construction.
 */
package com.dranorex.app.data.model.applicationFields

data class Diet(
    val id: Int,
    val is_open_to_all: Boolean,
    val is_selected: Boolean,
    val name: String,
    val preference_only: Boolean
)
