/*
 * Pairs a boolean status flag with a message, neither having a default.
 */
package com.dranorex.app.data.model

data class BaseResponse(
    val status: Boolean,
    val message: String
)
