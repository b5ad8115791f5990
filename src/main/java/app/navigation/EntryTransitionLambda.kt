/*
 * Marks the shared visited flag, then navigates to the fixed destination with the stored
 * arguments, the given entry and no extra entries.
 */
package app.navigation

import android.os.Bundle
import kotlin.jvm.internal.Ref

internal class EntryTransitionLambda(
    private val visited: Ref.BooleanRef,
    private val navigator: NavController,
    private val destination: NavDestination,
    private val args: Bundle?,
) : (NavBackStackEntry) -> Unit {
    override fun invoke(entry: NavBackStackEntry) {
        visited.element = true
        navigator.navigate(destination, args, entry, emptyList())
    }
}
