/*
 * Each instance is bound to one type code and fetches the matching object only when invoked; codes
 * 0 to 2 go through requireActivity, which throws while the fragment is detached.
 */
package app.trivia.call

import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment

/**
 * Supplies the values behind the fragment's activity-scoped view model and
 * navigation arguments: 0 view model store, 1 creation extras, 2 view model
 * factory, 3 arguments bundle, otherwise the fragment itself.
 */
class FragmentDelegate(
    val fragment: TriviaAudioCallFragment,
    val type: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (type) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            // A missing bundle throws here instead of yielding null.
            3 -> fragment.arguments
                ?: throw IllegalStateException("Fragment $fragment has null arguments")
            else -> fragment
        }
    }
}
