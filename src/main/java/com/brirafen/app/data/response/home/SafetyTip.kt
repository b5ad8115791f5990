/*
 * Holds one safety tip's title, type and message, each defaulting to empty text when not supplied.
 */
package com.brirafen.app.data.response.home

data class SafetyTip(
    val title: String = "",
    val type: String = "",
    val message: String = ""
)
