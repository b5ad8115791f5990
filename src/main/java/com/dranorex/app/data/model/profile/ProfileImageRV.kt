/*
 * Holds one profile image with its location and an optional question and its id.
 */
package com.dranorex.app.data.model.profile

data class ProfileImageRV(
    val image: String = "",
    val location: String = "",
    var question: String? = null,
    var question_id: Int? = null
)
