package app.helpcenter

import androidx.lifecycle.Observer
import app.observers.ObserverCallback
import app.support.SupportCallback
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a callback as a LiveData Observer; kind only records which constructor was used and never
 * changes onChanged.
 */
class FunctionObserver : Observer<Any?>, FunctionAdapter {
    val kind: Int
    val function: Function1<*, *>

    constructor(function: ObserverCallback) {
        kind = 0
        this.function = function
    }

    // The marker parameters only tell the constructor overloads apart.
    constructor(function: ObserverCallback, marker: Byte) {
        kind = 1
        this.function = function
    }

    constructor(function: ObserverCallback, marker: Char) {
        kind = 2
        this.function = function
    }

    constructor(function: SupportCallback) {
        kind = 3
        this.function = function
    }

    /**
     * Every value, including null, goes straight to the wrapped function.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        (function as Function1<Any?, Any?>).invoke(value)
    }

    /**
     * Equality and hash follow the wrapped function, so two wrappers of one callback count as the
     * same observer.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) function == other.getFunctionDelegate() else false
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
