/*
 * Lazily supplies the view model store, creation extras or factory of the select fragment's host
 * activity to a view model delegate, choosing which one by the kind given at construction.
 */
package app.ui.callbacks

import kotlin.jvm.functions.Function0

/**
 * Supplies the activity-scoped view model store, creation extras or factory for [SelectFragment].
 */
class RequireActivityProvider(
    val activity: app.ui.callbacks.SelectFragment,
    val kind: Int,
) : Function0<Any> {
    /**
     * Kinds 0 and 3 give the store, 1 and 4 the extras, and every other kind the factory.
     * requireActivity throws if the fragment is not attached when this runs.
     */
    override fun invoke(): Any {
        val owner = when (kind) {
            0, 3 -> activity.requireActivity().viewModelStore
            1, 4 -> activity.requireActivity().defaultViewModelCreationExtras
            2 -> activity.requireActivity().defaultViewModelProviderFactory
            else -> activity.requireActivity().defaultViewModelProviderFactory
        }
        return owner
    }
}
