package app.tasks

/**
 * Bit i lives in the node at depth i / 64, at position i % 64; index 130 is bit 2 of the third
 * node.
 */
class LongBitSetTree {
    // Which constructor created this instance; only 1 is used as a bit set.
    val type: Int
    var bits = 0L
    var next: Any? = null

    constructor() {
        type = 1
    }

    fun setBit(index: Int): Unit {
        if(index >= 64) {
            ensureNext()
            (next as LongBitSetTree).setBit(index - 64)
        } else
            bits = bits or (1L shl index)
    }

    /**
     * Unlike the other operations, clearing past the end of the chain does not grow it.
     */
    fun clearBit (index: Int): Unit {
        if (index >= 64) {
            if (next != null)
                (next as LongBitSetTree).clearBit(index - 64)
        } else
            bits = bits and (1L shl index).inv()
    }

    /**
     * Reading past the end appends empty nodes instead of just returning false.
     */
    fun getBit( index: Int):Boolean {
        return if (index >= 64) {
            ensureNext()
            (next as LongBitSetTree).getBit(index - 64)
        } else {
            (bits and (1L shl index)) != 0L
        }
    }

    fun ensureNext (): Unit {
        if (next == null)
            next = LongBitSetTree()
    }

    fun insertBit(index: Int, value: Boolean): Unit {
        if (index >= 64) {
            ensureNext()
            (next as LongBitSetTree).insertBit(index - 64, value)
        } else {
            // Remember the highest bit, which is shifted out of this long.
            val lastBit = (bits and Long.MIN_VALUE) != 0L
            // For index 3 the mask is 0b111. Bits below the index stay; the rest move up one. Bits
            // 0b1011 with 0 inserted at 1 give 0b10101.
            val mask = (1L shl index) - 1L
            bits = ((bits and mask.inv()) shl 1) or (bits and mask)
            if (value) {
                setBit(index)
            } else {
                clearBit(index)
            }
            // The carry is pushed on only when it is set or a next node exists, so a zero carry
            // never grows the chain.
            if (lastBit || next != null) {
                ensureNext()
                (next as LongBitSetTree).insertBit(0, lastBit)
            }
        }
    }

    fun removeBit(index: Int): Boolean {
        if (index >= 64) {
            ensureNext()
            return (next as LongBitSetTree).removeBit(index - 64)
        } else {
            var mask = 1L shl index
            // Save the value of the bit that is about to be removed.
            var value = (bits and mask) != 0L

            // Clear the removed bit.
            bits = bits and mask.inv()

            // Keep the bits below the index and shift the bits above it one to the right.
            mask -= 1L
            // The bit rotated into position 63 is always 0, because bit 0 of the upper part is
            // either below the index or the cleared bit.
            bits = (bits and mask) or (bits and mask.inv()).rotateRight(1)

            // Fetch the lowest bit from the next long if it exists.
            if (next != null) {
                // If the next long has its lowest bit set, set the highest bit of this long,
                // as the bits of the next long move down by one.
                if ((next as LongBitSetTree).getBit(0)) {
                    setBit(Long.SIZE_BITS - 1)
                }

                (next as LongBitSetTree).removeBit(0)
            }
            return value
        }
    }

    /**
     * Counts set bits at positions below index. Bits 0b1011 with index 2 give 2. An index of 64 or
     * more on the last node counts the whole long.
     */
    fun countBitsBelow(index: Int): Int {
        if (next == null) {
            return if (index >= Long.SIZE_BITS) {
                bits.countOneBits()
            } else {
                (bits and (1L.shl(index) - 1)).countOneBits()
            }
        }
        return if (index < Long.SIZE_BITS) {
            (bits and (1L.shl(index) - 1)).countOneBits()
        } else {
            (next as LongBitSetTree).countBitsBelow(index - Long.SIZE_BITS) + bits.countOneBits()
        }
    }

    fun clearAll() {
        bits = 0L
        if (next != null) {
            (next as LongBitSetTree).clearAll()
        }
    }

    constructor(wrapped: q4.b) {
        type = 0
        com.google.android.gms.common.internal.L_2.j(wrapped)
        next = wrapped
    }

    constructor(srcFile: v9.E_2) {
        type = 2
        next = srcFile
        bits = 262144
    }

    /**
     * Nodes print from last to first, joined by "xx", each without leading zeros.
     */
    override fun toString(): String {
        return when (type) {
            1 -> if (next == null)
                java.lang.Long.toBinaryString(bits)
            else
                "${next.toString()}xx${java.lang.Long.toBinaryString(bits)}"
            else -> super.toString()
        }
    }
}
