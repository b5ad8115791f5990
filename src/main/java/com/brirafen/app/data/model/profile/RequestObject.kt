/*
 * Groups a request's optional text, audio and image URLs, question and id; every field is nullable
 * and defaults to null.
 */
package com.brirafen.app.data.model.profile

data class RequestObject(
    var invitation_type: String? = null,
    var message: String? = null,
    var audio_note_url: String? = null,
    var reply_message: String? = null,
    var question: String? = null,
    var id: Int? = null,
    var image_url: String? = null,
    var audio_url: String? = null,
)
