/*
 * A three-argument function that ignores its arguments and works on the captured subject and
 * owner. It sets a field of subject to null through the updater stored in c9.c_2.g, then calls
 * subject's f(null) and returns Unit. action has no effect, since only the else branch exists.
 */
package app.ui.callbacks

/**
 * Library branch split out of ChatMessageHandler (R8 merge): kotlinx.coroutines' Mutex owner-clear and
 * unlock (c9 = kotlinx.coroutines.sync internals). Nothing in the app reaches it; it stays out of the
 * build.
 */
class MutexOwnerUnlock(val action: Int, val subject: Any?, val owner: Any?) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?): Any? {
        when (action) {
            else -> {
                // The cast below throws unless owner is a c9.b; the field is cleared before
                // f(null) runs.
                val updater = c9.c_2.g
                (owner as c9.b).javaClass
                val lock = subject as c9.c_2
                updater.set(lock, null)
                lock.f(null)
                return Unit
            }
        }
        return Unit
    }
}
