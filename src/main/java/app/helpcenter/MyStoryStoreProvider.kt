/*
 * Returns, by kind, the host activity's view model store, default creation extras or default
 * provider factory, so view models are scoped to the activity; any other kind returns the fragment
 * itself.
 */
package app.helpcenter

import com.brirafen.app.ui.home.menu.MyStoryFragment

class MyStoryStoreProvider(
    val fragment: MyStoryFragment,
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
