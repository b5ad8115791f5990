/*
 * Bundles a status flag, message, verification status text and numeric conversation id.
 */
package com.dranorex.app.data.response.home

data class PassProfile (
    val status: Boolean,
    val message: String,
    val verification_status: String,
    val conversation_id : Int
)
