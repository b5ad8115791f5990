/*
 * Returns, by kind, the host activity's ViewModelStore, default creation extras or default
 * factory, with kinds 3 to 5 repeating kinds 0 to 2. Any other kind returns the fragment's
 * arguments, or throws IllegalStateException when they are null.
 */
package app.ui.callbacks

import com.brirafen.app.ui.home.ReportAccountFragment

class ReportAccountProvider(
    private val fragment: ReportAccountFragment,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            5 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment.arguments ?: throw IllegalStateException(
                "Fragment $fragment has null arguments"
            )
        }
}
