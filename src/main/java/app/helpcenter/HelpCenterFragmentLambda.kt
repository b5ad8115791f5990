/*
 * Returns a value picked by kind. Kinds 0, 1 and 2 give the host activity's view model store,
 * default creation extras and default view model factory, and any other kind returns the fragment
 * itself.
 */
package app.helpcenter

import com.brirafen.app.ui.home.menu.HelpCenterFragment

final class HelpCenterFragmentLambda(val fragment: HelpCenterFragment, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }
}
