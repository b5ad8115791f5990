/*
 * Returns, by kind, the host activity's view model store (0), default creation extras (1) or
 * default provider factory (2), so view models are shared at activity scope; any other kind
 * returns the fragment.
 */
package app.helpcenter

import com.brirafen.app.ui.home.menu.ManageSubscriptionFragment

class ManageSubscriptionStoreProvider(
    val fragment: ManageSubscriptionFragment,
    val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                fragment.requireActivity().viewModelStore
            }

            1 -> {
                fragment.requireActivity().defaultViewModelCreationExtras
            }

            2 -> {
                fragment.requireActivity().defaultViewModelProviderFactory
            }

            else -> {
               fragment
            }
        }
    }
}
