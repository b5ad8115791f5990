/*
 * Four recording and playback states as enum constants, in declaration order.
 */
package com.brirafen.app.data.enums

enum class RecordingState {
    START,
    STOP,
    PLAY,
    PAUSE
}
