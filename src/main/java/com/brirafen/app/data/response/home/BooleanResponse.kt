/*
 * Holds a boolean status together with a message string.
 */
package com.brirafen.app.data.response.home

data class BooleanResponse (
    val status: Boolean,
    val message: String
)
