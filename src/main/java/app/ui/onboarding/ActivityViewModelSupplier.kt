/*
 * Returns, by mode, the host activity's view-model store (0), default creation extras (1) or
 * default factory (2), or else the fragment itself.
 */
package app.ui.onboarding

import com.brirafen.app.ui.onBoarding.BasicInfoFragment

class ActivityViewModelSupplier(
    val fragment: BasicInfoFragment,
    val mode: Int
) : () -> Any {
    override fun invoke(): Any {
        // Each activity branch calls requireActivity, which throws if the fragment is not
        // attached.
        return when (mode) {
            0 -> {
                fragment.requireActivity()
                    .viewModelStore
            }
            1 -> {
                fragment.requireActivity()
                    .defaultViewModelCreationExtras
            }
            2 -> {
                fragment.requireActivity()
                    .defaultViewModelProviderFactory
            }
            else -> {
                fragment
            }
        }
    }
}
