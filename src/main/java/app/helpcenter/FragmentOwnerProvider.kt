/*
 * Lazy provider where kind picks the value returned: 0, 1 and 2 give the host activity's view
 * model store, creation extras and factory, 3 the fragment's arguments, and anything else the
 * fragment itself.
 */
package app.helpcenter

import com.brirafen.app.ui.home.menu.GeneralInfoFragment

class FragmentOwnerProvider(
    private val fragment: GeneralInfoFragment,
    private val kind: Int,
) : Function0<Any> {
    override fun invoke(): Any =
        when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 ->
                fragment.arguments
                    ?: throw IllegalStateException("Fragment $fragment has null arguments")
            else -> fragment
        }
}
