/*
 * Holds one industry option whose is_selected flag can be toggled in place.
 */
package com.dranorex.app.data.model.applicationFields

data class Industry(
    val id: Int,
    val is_open_to_all: Boolean,
    var is_selected: Boolean,
    val name: String,
    val preference_only: Boolean
)
