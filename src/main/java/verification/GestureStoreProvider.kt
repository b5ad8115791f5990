/*
 * Supplies the hosting activity's ViewModel store, creation extras or factory, chosen by subType
 * 0, 1 or any other value, so the fragment's ViewModels are scoped to the activity.
 */
package verification

import com.brirafen.app.ui.verification.GetGestureVerifiedFragment

class GestureStoreProvider(val fragment: GetGestureVerifiedFragment, private val subType : Int): Function0<Any> {
    override fun invoke(): Any {
        return when(subType) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
