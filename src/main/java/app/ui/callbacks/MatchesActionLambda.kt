/*
 * Runs one of three fixed actions on a MatchFragment chosen by actionKind: kind 0 navigates, kind
 * 1 shows the empty-state text, any other kind hides it but keeps its layout space.
 */
package app.ui.callbacks

import android.view.View
import app.nav.args.BoughtFromArgs

class MatchesActionLambda(
    private val fragment: MatchFragment,
    private val actionKind: Int
) : () -> Unit {
    override fun invoke() {
        with(fragment) {
            when (actionKind) {
                0 -> navController.navigate(BoughtFromArgs("", 1))
                1 -> binding.emptyStateText.setVisibility(View.VISIBLE)
                else -> binding.emptyStateText.setVisibility(View.INVISIBLE)
            }
        }
    }
}
