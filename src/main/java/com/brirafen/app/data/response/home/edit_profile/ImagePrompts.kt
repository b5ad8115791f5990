/*
 * Holds a nullable id and a name, plus a changeable selection flag.
 */
package com.brirafen.app.data.response.home.edit_profile

data class ImagePrompts(
    var id: Int?,
    var name: String,
    var isSelected: Boolean = false,
)
