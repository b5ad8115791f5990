/*
 * Holds an error's title, its message and a backend-error flag, all mutable.
 */
package com.dranorex.app.data.response.home

data class ErrorResponse(
    var title: String,
    var message: String,
    var is_backend_error: Boolean,
)
