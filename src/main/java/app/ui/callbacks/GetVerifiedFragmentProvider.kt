/*
 * Returns, by kind, the host activity's ViewModelStore (0), creation extras (1) or default factory
 * (2); any other kind returns the fragment's arguments, throwing IllegalStateException if they are
 * null.
 */
package app.ui.callbacks

import com.brirafen.app.ui.home.GetVerifiedFragment

class GetVerifiedFragmentProvider(
    private val fragment: GetVerifiedFragment,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment.arguments ?: throw IllegalStateException(
                "Fragment $fragment has null arguments"
            )
        }
}
