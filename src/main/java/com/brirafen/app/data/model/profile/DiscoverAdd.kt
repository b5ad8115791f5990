/*
 * Lists five constants; each lowercase name is also its name() string.
 */
package com.brirafen.app.data.model.profile

enum class DiscoverAdd {
    photos,
    audio_prompt,
    written_prommpt,
    settle,
    story
}
