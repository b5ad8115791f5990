/*
 * Declares a continuation whose resumeWith takes an untyped result, paired with a coroutine
 * context.
 */
package app.coroutine

import kotlin.coroutines.CoroutineContext

interface Continuation2<in T> {
    val context: CoroutineContext
    fun resumeWith(result: Any?)
}
