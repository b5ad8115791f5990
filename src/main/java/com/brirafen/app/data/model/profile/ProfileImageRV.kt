/*
 * Image and location default to empty; both question fields start null.
 */
package com.brirafen.app.data.model.profile

data class ProfileImageRV(
    val image: String = "",
    val location: String = "",
    var question :String? = null,
    var question_id :String? = null,

    )
