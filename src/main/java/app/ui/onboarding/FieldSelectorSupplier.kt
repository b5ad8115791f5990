/*
 * Returns, by mode, the host activity's view-model store (0), default creation extras (1) or
 * default factory (2); any other mode returns the fragment's arguments Bundle, throwing
 * IllegalStateException when there are none.
 */
package app.ui.onboarding

import androidx.fragment.app.Fragment
import com.brirafen.app.ui.onBoarding.FieldSelectorFragment

class FieldSelectorSupplier(
    val fragment: FieldSelectorFragment,
    val mode: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (mode) {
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
                val owner: Fragment = fragment
                owner.arguments ?: throw IllegalStateException("Fragment " + owner + " has null arguments")
            }
        }
    }
}
