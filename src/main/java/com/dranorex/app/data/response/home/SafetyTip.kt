/*
 * Holds one tip's title, type and message, each defaulting to empty.
 */
package com.dranorex.app.data.response.home

data class SafetyTip(
    val title: String = "",
    val type: String = "",
    val message: String = ""
)
