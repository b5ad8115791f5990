/*
 * Returns, by kind, the host activity's view model store (0), default creation extras (1) or
 * default factory (2), or for any other kind the fragment itself.
 */
package app.ui.callbacks

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ActivityViewModelProvider(

    private val kind: Int,

    private val owner: InvitesFragment

) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? =

        when (kind) {

            0 -> owner.requireActivity().viewModelStore

            1 -> owner.requireActivity().defaultViewModelCreationExtras

            2 -> owner.requireActivity().defaultViewModelProviderFactory

            else -> owner

        }

}
