/*
 * Attaches one throwable to another as suppressed through reflection. MethodCache looks up
 * Throwable's public addSuppressed(Throwable) once, on first access, and addSuppressed invokes it
 * on cause with exception as the argument.
 */
package app.util

import java.lang.reflect.Method

open class SuppressionHelper() {
    constructor(i: Int) : this()

    object MethodCache {
        @JvmField
        val addSuppressedMethod: Method? = Throwable::class.java.methods.find { method ->
            method.name == "addSuppressed" &&
                method.parameterTypes.size == 1 &&
                method.parameterTypes[0] == Throwable::class.java
        }

        init {
            // getSuppressed is looked up, but the result is not kept
            Throwable::class.java.methods.find { method ->
                method.name == "getSuppressed"
            }
        }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When the lookup found no such method, the value is null and the call does nothing.
        MethodCache.addSuppressedMethod?.let { method ->
            method(cause, exception)
        }
    }
}
