/*
 * Pairs a header string with a list of SafetyTip entries, both defaulting to empty.
 */
package com.dranorex.app.data.response.home

data class SafetyTipResponse(
    val header: String = "",
    val message_list: List<SafetyTip> = emptyList()
)
