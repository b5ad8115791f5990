/*
 * Returns one activity- or fragment-level object chosen by kind, so one class can serve as the
 * store, extras, factory or argument supplier.
 */
package app.ui.subscriptions

import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment

class FragmentOwnerAccessor(
    private val fragment: BuySubscriptionFragment,
    private val kind: Int
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        // Kinds 0 to 2 call requireActivity, which throws IllegalStateException when the fragment
        // is not attached.
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        3 -> fragment.arguments
            ?: throw IllegalStateException("Fragment $fragment has null arguments")
        4 -> fragment
        else -> fragment
    }
}
