/*
 * Enumerates four message kinds; each constant's name is exactly its lowercase identifier.
 */
package com.dranorex.app.data.enums

enum class MessageType {
    settle,
    image_message,
    audio_prompt,
    icebreaker
}
