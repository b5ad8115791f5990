/*
 * Supplies values by subType for the fragment's ViewModel and argument lookups. Values 0 to 2 give
 * the activity's store, creation extras and factory, 3 gives the fragment's arguments, and any
 * other value gives the fragment itself.
 */
package verification

import com.brirafen.app.ui.verification.VerificationFragment

class VerificationStoreProvider(val fragment: VerificationFragment, private val subType : Int): Function0<Any> {
    override fun invoke(): Any {
        return when(subType) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            // A fragment without arguments throws IllegalStateException instead of yielding null.
            3 -> fragment.arguments ?:
            throw IllegalStateException("Fragment ${fragment} has null arguments")
            else -> fragment
        }
    }
}
