/*
 * Country record with code, id, name and a mutable selection flag, initially false.
 */
package com.brirafen.app.data.response.subscriptions.select

data class Country(
    val code: String,
    val id: Int,
    val name: String,
    var is_selected : Boolean = false
)
