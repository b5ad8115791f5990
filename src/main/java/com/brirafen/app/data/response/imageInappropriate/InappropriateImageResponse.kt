/*
 * Holds a reply about an inappropriate image; by default status is false, four attempts remain,
 * and profile_state reads image_inappropriate.
 */
package com.brirafen.app.data.response.imageInappropriate

import com.brirafen.app.data.model.Image

data class InappropriateImageResponse(
    val status: Boolean = false,
    var gesture_failure: Boolean = false,
    var images: MutableList<Image> = mutableListOf(),
    var profile_state: String = "image_inappropriate",
    val self_verification_required: Boolean = false,
    val attempts_left: Int = 4,
    var selfie_url: String = "",
    var message: String? = null
)
