/*
 * Turns a view back on after a half-second suspending delay.
 */
package app.chat

import android.view.View
import kotlinx.coroutines.delay

class EnableViewCoroutine(private val view: View) {

    suspend fun enable() {
        delay(500)
        view.isEnabled = true
    }
}
