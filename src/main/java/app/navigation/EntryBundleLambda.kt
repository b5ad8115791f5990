/*
 * Marks the shared visited flag, then navigates to the entry's destination. It passes along the
 * entries from the shared start index through this entry, then moves the index past it. With
 * startIndex 0 and the entry at index 2, entries 0 to 2 are passed and startIndex becomes 3; an
 * entry missing from the list passes none.
 */
package app.navigation

import android.os.Bundle
import kotlin.jvm.internal.Ref

internal class EntryBundleLambda(
    private val visited: Ref.BooleanRef,
    private val entries: ArrayList<NavBackStackEntry>,
    private val startIndex: Ref.IntRef,
    private val navigator: NavController,
    private val args: Bundle?,
) : (NavBackStackEntry) -> Unit {
    override fun invoke(entry: NavBackStackEntry) {
        visited.element = true
        val initialNavigatedIndex = entries.indexOf(entry)
        val entryList = if (initialNavigatedIndex != -1) {
            val entriesToDispatch =
                entries.subList(startIndex.element, initialNavigatedIndex + 1)
            startIndex.element = initialNavigatedIndex + 1
            entriesToDispatch
        } else {
            emptyList()
        }
        navigator.navigate(entry.destination, args, entry, entryList)
    }
}
