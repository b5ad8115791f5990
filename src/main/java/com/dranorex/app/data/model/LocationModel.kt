/*
 * Keeps a short summary and a full form of a location, both empty by default.
 */
package com.dranorex.app.data.model

data class LocationModel(
    val summary: String = "",
    val full: String = ""
)
