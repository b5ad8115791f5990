/*
 * Holds one language option that carries app_id besides id and has no preference_only flag.
 */
package com.dranorex.app.data.model.applicationFields

data class Language(
    val app_id: Int,
    val id: Int,
    val name: String,
    val is_open_to_all: Boolean,
    var is_selected: Boolean 
)
