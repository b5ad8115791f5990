package app.helpcenter

import com.brirafen.app.ui.home.menu.EditIceBreakerFragment
import kotlin.jvm.internal.Lambda

// Supplies the activity's view model store, creation extras and factory, the fragment's arguments
// or the fragment itself, chosen by index.
class EditIceBreakerFragmentLambda(
    val fragment: EditIceBreakerFragment,
    val index: Int
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        return when (index) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            // A missing arguments bundle throws IllegalStateException instead of returning null.
            // Any index above 3 returns the fragment itself.
            3 -> fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
            else -> fragment
        }
    }
}
