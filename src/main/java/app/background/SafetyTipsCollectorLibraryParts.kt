// Library collectors that R8 merged into app.background.SafetyTipsCollector (kotlinx.coroutines'
// first() abort, the lifecycle LiveData builder's emit, two library state holders). They are no
// part of the app's collector and stay out of the build; kept here as they were.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.background

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import z0.P_2

/**
 * Each instance handles emissions in one way, picked by kind: 1 captures the first value, 2 and 3
 * pass the value on, and any other kind ignores the value.
 */
class SafetyTipsCollectorLibraryParts(val target: Any, val kind: Int) : FlowCollector<Any?> {
    /**
     * The suppression covers the ObjectRef cast in kind 1, whose element type cannot be checked at
     * run time.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            1 -> {
                // Keeps the value and stops the collection
                (target as Ref.ObjectRef<Any?>).element = value
                // Throwing on the first emission cancels the upstream flow, so element only ever
                // holds the first value.
                throw AbortFlowException(this)
            }
            2 -> {
                val scope = target as androidx.lifecycle.M_2
                // withContext suspends this emit until the block returns, so the next upstream
                // value waits for it.
                withContext(scope.b, androidx.lifecycle.L_2(scope, value, null) as suspend CoroutineScope.() -> Unit)
            }
            // The cast allows null, so a null emission is passed on to set as it is.
            3 -> (target as k7.D_2).c.set((value as k7.n_2?))
            else -> {
                val impl = target as z0.O_2
                // Nothing happens while impl.v.m() is a P_2.
                if (impl.v.m() is P_2) return
                // The emitted value is not read in this branch; each emission just triggers the
                // same call with true.
                z0.O_2.d(impl, true)
            }
        }
    }
}
