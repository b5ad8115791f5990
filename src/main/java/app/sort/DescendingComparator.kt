/*
 * Compares values in reverse natural order by swapping the operands; a null or non-Comparable
 * argument makes the cast throw, and reversed() returns the ascending instance.
 */
package app.sort

internal class DescendingComparator : Comparator<Any?> {

    companion object {
        @JvmField
        val DESCENDING = DescendingComparator()
    }

    override fun compare(o1: Any?, o2: Any?): Int {
        val aCode = o1 as Comparable<Any?>
        val bCode = o2 as Comparable<Any?>
        return bCode.compareTo(aCode)
    }

    override fun reversed(): Comparator<Any?> = AscendingComparator.ASCENDING
}
