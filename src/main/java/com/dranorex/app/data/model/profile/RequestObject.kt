/*
 * Carries request data in optional mutable fields with null defaults; id is the only non-string
 * field.
 */
package com.dranorex.app.data.model.profile

data class RequestObject(
    var invitation_type: String? = null,
    var message: String? = null,
    var audio_note_url: String? = null,
    var reply_message: String? = null,
    var question: String? = null,
    var id: Int? = null,
    var image_url: String? = null,
    var audio_url: String? = null
)
