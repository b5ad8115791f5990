/*
 * Returns one piece of the banned screen's host-activity view-model setup, chosen by type: 0 the
 * store, 1 the creation extras, any other value the factory.
 */
package app.profile.support

import com.brirafen.app.ui.profileState.ProfileBanned

class ActivityViewModelSource(
    private val banned: ProfileBanned,
    private val type: Int
) : Function0<Any> {
    override fun invoke(): Any {
        return when (type) {
            0 -> banned.requireActivity().viewModelStore
            1 -> banned.requireActivity().defaultViewModelCreationExtras
            else -> banned.requireActivity().defaultViewModelProviderFactory
        }
    }
}
