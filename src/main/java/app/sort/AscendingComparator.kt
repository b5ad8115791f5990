/*
 * Compares values by natural order through one shared instance; a null or non-Comparable argument
 * makes the cast throw, and reversed() returns the descending instance.
 */
package app.sort

internal class AscendingComparator : Comparator<Any?> {

    companion object {
        @JvmField
        val ASCENDING = AscendingComparator()
    }

    override fun compare(o1: Any?, o2: Any?): Int {
        val aCode = o1 as Comparable<Any?>
        val bCode = o2 as Comparable<Any?>
        return aCode.compareTo(bCode)
    }

    override fun reversed(): Comparator<Any?> = DescendingComparator.DESCENDING
}
