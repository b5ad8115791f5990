/*
 * Five kinds of message as enum constants, named in lowercase with underscores.
 */
package com.brirafen.app.data.enums

enum class MessageType {
    settle,
    image_message,
    audio_prompt,
    icebreaker,
    story
}
