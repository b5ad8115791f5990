/*
 * Holds one photo with its id, selected flag and status.
 */
package com.dranorex.app.data.response.discover

data class Photo(
    val photo: String,
    val photo_id: Int,
    val selected: Boolean,
    val status: String
)
