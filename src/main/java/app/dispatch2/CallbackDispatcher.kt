/*
 * Routes each accepted result to a target whose expected type depends on kind, which is fixed at
 * construction while target stays mutable. With the no-argument constructor, target must be
 * assigned before accept is called.
 */
package app.dispatch2

// Forwards a result to one of several callbacks, chosen by kind
class CallbackDispatcher(obj: Any?, val kind: Int) :
    q0.a_2 {
    var target: Any? = obj

    /**
     * Yields kind 0 with no target, so accept throws "Listener is not set." until target is
     * assigned.
     */
    constructor() : this(null, 0)

    override fun accept(result: Any?) {
        when (kind) {
            0 -> {
                (target as q0.a_2? ?: throw NullPointerException("Listener is not set.")).accept(result)
            }
            1 -> {
                // A null result is replaced by an o0.d_2 built from -3.
                val result2 = (result as o0.d_2?) ?: o0.d_2(-3)
                (target as j6.a_2).E(result2)
            }
            2 -> {
                val pendingResult = result as o0.d_2?
                // Take the callbacks waiting on this key under the lock, then notify them outside it
                val callbacks: ArrayList<*> = synchronized(o0.e_2.c) {
                    val map = o0.e_2.d
                    // If nothing is registered for this key, accept returns without notifying
                    // anyone.
                    val list = map.getOrDefault(target as String, null) as ArrayList<*>? ?: return
                    // Removing the entry means each waiting list is notified once; a later accept
                    // with the same key finds nothing.
                    map.remove(target as String)
                    list
                }
                for (i in callbacks.indices) {
                    (callbacks[i] as q0.a_2).accept(pendingResult)
                }
            }
            3 -> {
                val billingResult = result as u1.e_2
                (target as u1.l_2).i(billingResult, r0.D_2(ArrayList(), ArrayList()))
            }
            else -> {
                (target as U1.d_2).a(result as u1.e_2)
            }
        }
    }
}
