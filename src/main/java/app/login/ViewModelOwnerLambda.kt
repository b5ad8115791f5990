/*
 * Supplies activity-scoped ViewModel parts by mode: 0 gives the store, 1 the default creation
 * extras, 2 the default factory, and any other value the fragment itself.
 */
package app.login

import com.brirafen.app.ui.login.PhoneNumberFragment

class ViewModelOwnerLambda(
    private val fragment: PhoneNumberFragment,
    private val mode: Int
) : () -> Any {

    override fun invoke(): Any = when (mode) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        else -> fragment
    }
}
