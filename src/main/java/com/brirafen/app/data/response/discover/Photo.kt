/*
 * Carries one photo with its id, selection flag and status text.
 */
package com.brirafen.app.data.response.discover

data class Photo(val photo: String, val photo_id: Int, val selected: Boolean, val status: String)
