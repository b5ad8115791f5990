/*
 * Returns, on each call, one view-model-related object from the host activity or fragment, chosen
 * by the store type. Any type above 3 returns the fragment itself.
 */
package app.profile.support

import com.brirafen.app.ui.profileState.ImageInappropriateFragment

class ImageInappropriateStoreSupplier(
    private val fragment: ImageInappropriateFragment,
    private val storeType: Int // 0: Activity ViewModelStore, 1: Activity CreationExtras, 2: Activity Factory, 3: Fragment Arguments, 4: Fragment Itself
) : () -> Any?
{
    override fun invoke(): Any? {
        return when (storeType) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            // Fragment arguments are required here, so a fragment created without arguments
            // throws.
            3 -> fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
            else -> fragment
        }
    }
}
