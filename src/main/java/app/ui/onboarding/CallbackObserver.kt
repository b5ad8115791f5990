/*
 * Adapts a Kotlin function into a LiveData Observer that passes each emitted value straight to
 * that function. Equality and hashing go through the wrapped function, so two wrappers around
 * equal functions count as the same observer when LiveData compares observers, for example on
 * removal.
 */
package app.ui.onboarding

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class CallbackObserver(private val function: Function1<Any?, *>, private val kind: Int) : Observer<Any?>, FunctionAdapter{
    constructor(function: Function1<Any?, *>) : this(function, 0)

    override fun onChanged(p0: Any?) {
        function.invoke(p0)
    }

    override fun equals(other: Any?): Boolean {
        if (!(other is Observer<*>) || !(other is FunctionAdapter)) {
            return false
        }
        val thisFunction: Function<*> = getFunctionDelegate()
        val thatFunction: Function<*> = other.getFunctionDelegate()
        return thisFunction == thatFunction
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
