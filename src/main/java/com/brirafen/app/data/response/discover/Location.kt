/*
 * Carries a location's full text, summary and numeric state id.
 */
package com.brirafen.app.data.response.discover

data class Location(val full: String, val state_id: Int, val summary: String)
