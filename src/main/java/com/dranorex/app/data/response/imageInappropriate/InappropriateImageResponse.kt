/*
 * Carries a reply with a list of images, a profile state, a selfie verification flag, attempts
 * left and a selfie link, each defaulted so it can be built empty.
 */
package com.dranorex.app.data.response.imageInappropriate

import com.dranorex.app.data.model.Image

data class InappropriateImageResponse(
    val status: Boolean = false,
    var images: List<Image> = arrayListOf(),
    var profile_state: String = "image_inappropriate",
    val self_verification_required: Boolean = false,
    val attempts_left: Int = 4,
    var selfie_url: String = "",
    val message: String? = null
)
