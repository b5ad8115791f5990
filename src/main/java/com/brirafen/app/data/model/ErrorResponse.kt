/*
 * Error details used by ApiResponse.Error: a title, a message and a flag marking backend errors.
 */
package com.brirafen.app.data.model

data class ErrorResponse(
    var title: String,
    var message: String,
    var is_backend_error: Boolean
)
