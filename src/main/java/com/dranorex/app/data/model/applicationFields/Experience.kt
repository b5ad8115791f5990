/*
 * Same shape as Drinking: is_selected is mutable, and the other fields are fixed at construction.
 */
package com.dranorex.app.data.model.applicationFields

data class Experience(
    val id: Int,
    val is_open_to_all: Boolean,
    var is_selected: Boolean,
    val name: String,
    val preference_only: Boolean
)
