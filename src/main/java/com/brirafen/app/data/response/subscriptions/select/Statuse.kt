/*
 * Status record with id, name, a preference_only flag and a mutable is_selected flag, initially
 * false.
 */
package com.brirafen.app.data.response.subscriptions.select

data class Statuse(
    val id: Int,
    val name: String,
    val preference_only: Boolean,
    var is_selected : Boolean = false
)
