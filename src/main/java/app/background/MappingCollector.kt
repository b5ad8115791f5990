package app.background

import app.chat.Resource
import kotlinx.coroutines.flow.FlowCollector
import z0.P_2
import z0.T_2
import z0.a0_2
import z0.b0_2
import z0.c_2

/**
 * Forwards each value to [delegate] after unwrapping it.
 * Mode 0 passes on the data of a [Resource]; any other mode passes on the value
 * of a DataStore state and rethrows its failures.
 */
class MappingCollector(
    private val delegate: FlowCollector<Any?>,
    private val mode: Int
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        when (mode) {
            0   -> {
                // A value that is not a Resource throws ClassCastException; null data is still
                // forwarded.
                val payload = (value as Resource<*>).data
                delegate.emit(payload)
            }
            else -> {
                // c_2 forwards its b, T_2 rethrows its b, and P_2 or b0_2 fail with
                // IllegalStateException.
                val event = value as a0_2<*>
                when (event) {
                    is c_2<*>  -> delegate.emit(event.b)
                    is T_2          -> throw event.b
                    is P_2, is b0_2 -> error(
                        "This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                    )
                }
            }
        }
    }
}
