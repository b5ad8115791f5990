/*
 * Returns, by kind, the host activity's view model store, creation extras or factory (kinds 0 to
 * 2), the fragment's arguments (3), or else the fragment itself.
 */
package app.ui.callbacks

import com.brirafen.app.ui.home.ViewProfileFragment
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

class ViewProfileFragmentProvider(

    private val fragment: ViewProfileFragment,

    private val kind: Int

) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? =

        when (kind) {

            0 -> fragment.requireActivity().viewModelStore

            1 -> fragment.requireActivity().defaultViewModelCreationExtras

            2 -> fragment.requireActivity().defaultViewModelProviderFactory

            // For a fragment created without arguments, kind 3 throws.
            3 -> fragment.arguments

                ?: throw IllegalStateException("Fragment $fragment has null arguments")

            else -> fragment

        }

}
