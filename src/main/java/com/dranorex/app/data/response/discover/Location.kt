/*
 * Holds a location's full text, state id and summary.
 */
package com.dranorex.app.data.response.discover

data class Location(
    val full: String,
    val state_id: Int,
    val summary: String
)
