/*
 * Minimal response carrying a status flag and a message string.
 */
package com.brirafen.app.data.model

data class BaseResponse(
    val status: Boolean,
    val message: String
)
