/*
 * A named option holding its nested Community list; is_selected is mutable, and there is no
 * preference_only flag.
 */
package com.dranorex.app.data.model.applicationFields

data class Faith(
    val communities: List<Community>,
    val id: Int,
    val name: String,
    val is_open_to_all: Boolean,
    var is_selected: Boolean
)
