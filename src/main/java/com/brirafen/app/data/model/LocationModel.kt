/*
 * Holds a place as a short summary and a full text, both empty by default.
 */
package com.brirafen.app.data.model

data class LocationModel(
    val summary: String = "",
    val full: String = ""
)
