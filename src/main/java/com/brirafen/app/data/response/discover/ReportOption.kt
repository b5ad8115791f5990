/*
 * Pairs a report option's id with its name, both defaulted so it can be built empty.
 */
package com.brirafen.app.data.response.discover

data class ReportOption(val id: Int = 0, val name: String = "")
