/*
 * Returns, by kind, the host activity's view model store, default creation extras or default
 * provider factory, so view models are shared at activity scope; kinds 0–2 and 3–5 return the same
 * three values. requireActivity throws if the fragment is detached.
 */
package app.helpcenter

import com.brirafen.app.ui.home.menu.DeleteAccountFragment

class DeleteAccountStoreProvider(
    val fragment: DeleteAccountFragment,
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

            3 -> {
                fragment.requireActivity().viewModelStore
            }

            4 -> {
                fragment.requireActivity().defaultViewModelCreationExtras
            }

            5 -> {
                fragment.requireActivity().defaultViewModelProviderFactory
            }
            else -> {
                // Any kind below 0 or above 5 returns the fragment itself.
                fragment
            }
        }
    }
}
