/*
 * Four recording and playback states; ordinals follow declaration order, starting with START.
 */
package com.dranorex.app.data.enums

enum class RecordingState {
    START,
    STOP,
    PLAY,
    PAUSE
}
