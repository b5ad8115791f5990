/*
 * Supplies, by kind, the host activity's ViewModel store, creation extras or factory (0 to 2) or
 * the fragment's arguments (3); any other kind returns the fragment itself.
 */
package app.ui.callbacks

import com.brirafen.app.ui.home.ChatFragment

class FragmentStoreProvider(private val fragment: ChatFragment, private val kind: Int) :
    Function0<Any> {

    override fun invoke(): Any {
        when (kind) {
    0 -> {
            return fragment.requireActivity().viewModelStore
        }
        1 -> {
            return fragment.requireActivity().defaultViewModelCreationExtras
        }
        2 -> {
            return fragment.requireActivity().defaultViewModelProviderFactory
        }
        3 -> {
            return fragment.arguments
                ?: throw IllegalStateException("Fragment ${fragment} has null arguments")
        }
        }
        return fragment
    }
}
