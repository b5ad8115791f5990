/*
 * Lists four kinds of profile content, with names kept in lowercase.
 */
package com.dranorex.app.data.model.profile

enum class DiscoverAdd {
    photos, audio_prompt, written_prommpt, settle
}
