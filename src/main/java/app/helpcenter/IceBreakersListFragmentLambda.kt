/*
 * Returns a value picked by kind. Kinds 0, 1 and 2 give the host activity's view model store,
 * default creation extras and default view model factory, and any other kind gives the fragment's
 * arguments.
 */
package app.helpcenter

import com.brirafen.app.ui.home.menu.IceBreakersListFragment

final class IceBreakersListFragmentLambda(val fragment: IceBreakersListFragment, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> {
                // A null arguments bundle raises IllegalStateException rather than being returned.
                val arguments: Any = fragment.getArguments()
                    ?: throw IllegalStateException("Fragment $fragment has null arguments")
                return arguments
            }
        }
    }
}
