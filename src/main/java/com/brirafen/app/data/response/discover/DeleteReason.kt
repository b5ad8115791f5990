/*
 * Immutable reason entry: a numeric id and display name, tagged with app_id.
 */
package com.brirafen.app.data.response.discover

data class DeleteReason(
    val app_id: Int,
    val id: Int,
    val name: String
)
