/*
 * Holds a report option id and name, both defaulted.
 */
package com.dranorex.app.data.response.discover

data class ReportOption(
    val id: Int = 0,
    val name: String = ""
)
