/*
 * Groups safety tips under one header string; a missing list falls back to an empty list.
 */
package com.brirafen.app.data.response.home

data class SafetyTipResponse(
    val header: String = "",
    val message_list: List<SafetyTip> = emptyList()
)
