package app.helpcenter

import com.brirafen.app.ui.home.menu.PreferencesFragment
import kotlin.jvm.internal.Lambda

// Supplies the activity's view model store, creation extras and factory or the fragment itself,
// chosen by index.
class PreferencesFragmentLambda(
    val fragment: PreferencesFragment,
    val index: Int
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        // The first three values come from the activity, so any fragment in that activity using
        // them gets the same view model instances. Indexes above 2 return the fragment.
        return when (index) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }
}
