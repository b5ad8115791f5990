/*
 * Backs RandomBase with ThreadLocalRandom, fetched on each call so every thread uses its own
 * generator.
 */
package app.random

import app.random.base.RandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource() : RandomBase(0) {
    override val random: Random
        get() {
            val current: Random = ThreadLocalRandom.current()
            return current
        }

    /**
     * Draws from 0 inclusive to bound exclusive; a bound of 0 or less throws.
     */
    override fun nextIntBelow(bound: Int): Int {
        return ThreadLocalRandom.current().nextInt(0, bound)
    }

    constructor(ignored: Int) : this()
}
