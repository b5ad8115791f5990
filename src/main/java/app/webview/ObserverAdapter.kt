/*
 * Adapts a plain function into an Observer, so it can observe LiveData, with the wrapper's
 * identity tied to the function.
 */
package app.webview

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a callback as a LiveData Observer; kind only records which caller made it and never
 * changes onChanged.
 */
class ObserverAdapter : Observer<Any?>, FunctionAdapter {
    val kind: Int
    val function: Function1<*, *>

    constructor(function: Function1<*, *>, kind: Int) {
        this.kind = kind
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
        // Example: ObserverAdapter(f, 1) equals ObserverAdapter(f, 2). Anything that is not both
        // an Observer and a FunctionAdapter is unequal.
        return if (other is Observer<*> && other is FunctionAdapter) function == other.getFunctionDelegate() else false
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        // The hash follows equals, so wrappers of one function count once in hash-based sets.
        return function.hashCode()
    }
}
