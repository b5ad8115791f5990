/*
 * Produces, by index, what a view-model lookup scoped to the host activity needs: its store (0),
 * creation extras (1) and factory (2), plus the fragment's arguments (3) and the fragment itself
 * (4 and any other index).
 */
package app.ui.subscriptions

import com.brirafen.app.ui.subscriptions.BuyExtraNotesFragment
import kotlin.jvm.internal.Lambda

// Several producers for the fragment, picked by index: activity store, extras, factory, arguments or the fragment itself.
class BuyExtraNotesViewModelLambda(
    @JvmField val fragment: BuyExtraNotesFragment,
    @JvmField val index: Int
) : Lambda<Any>(0), () -> Any {
    public override fun invoke(): Any {
        when (this.index) {
            0 -> {
                return this.fragment.requireActivity().viewModelStore
            }

            1 -> {
                return this.fragment.requireActivity().defaultViewModelCreationExtras
            }

            2 -> {
                return this.fragment.requireActivity().defaultViewModelProviderFactory
            }

            // Arguments are required here. A fragment created without a Bundle makes this producer
            // throw IllegalStateException instead of returning null.
            3 -> {
                val arguments = this.fragment.arguments
                if (arguments != null) {
                    return arguments
                }
                throw IllegalStateException("Fragment " + this.fragment + " has null arguments")
            }

            4 -> return this.fragment
            else -> return this.fragment
        }
    }
}
