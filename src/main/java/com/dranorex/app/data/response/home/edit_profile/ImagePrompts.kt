/*
 * Holds one image prompt: a mutable name and a nullable, mutable id.
 */
package com.dranorex.app.data.response.home.edit_profile

data class ImagePrompts(
    var id: Int?,
    var name: String
)
