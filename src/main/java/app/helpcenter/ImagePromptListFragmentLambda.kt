/*
 * Returns a value picked by kind. Kinds 0, 1 and 2 give the host activity's view model store,
 * default creation extras and default view model factory. Any other kind gives the fragment's
 * arguments and throws IllegalStateException when they are null.
 */
package app.helpcenter

import com.brirafen.app.ui.home.menu.ImagePromptListFragment

final class ImagePromptListFragmentLambda(val fragment: ImagePromptListFragment, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind)  {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> {
                fragment.getArguments() ?: throw IllegalStateException("Fragment $fragment has null arguments")
            }
        }
    }
}
