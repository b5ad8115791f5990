/*
 * Lambda whose type selects what it returns: the host activity's ViewModelStore, its default
 * creation extras, or its default factory, which are what an activity-scoped view model lookup
 * needs. Any other type returns the fragment itself.
 */
package app.ui.callbacks

import com.brirafen.app.ui.home.HomeFragment

class HomeOwnerProvider(private val fragment: HomeFragment, private val type: Int) : () -> Any {
    override fun invoke(): Any {
        return when (type) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }
}
