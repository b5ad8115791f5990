/*
 * Describes one delete reason with its id, app id and name.
 */
package com.dranorex.app.data.response.discover

data class DeleteReason(
    val app_id: Int,
    val id: Int,
    val name: String
)
