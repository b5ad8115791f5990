/*
 * Holds one star option; is_selected is read-only, so changing it needs copy().
 */
package com.dranorex.app.data.model.applicationFields

data class Star(
    val id: Int,
    val is_open_to_all: Boolean,
    val is_selected: Boolean,
    val name: String,
    val preference_only: Boolean
)
