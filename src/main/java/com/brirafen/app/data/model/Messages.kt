/*
 * One message with its sender id and a Long time token; no field has a default.
 */
package com.brirafen.app.data.model

data class Messages(
    val userId: String,
    val message: String,
    val timeToken: Long
)
