/*
 * A named option with flags; is_selected is a var, so it can change in place.
 */
package com.dranorex.app.data.model.applicationFields

data class Drinking(
    val id: Int,
    val is_open_to_all: Boolean,
    var is_selected: Boolean,
    val name: String,
    val preference_only: Boolean,
    )
