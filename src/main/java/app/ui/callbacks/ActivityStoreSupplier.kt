/*
 * Returns, by kind 0, 1 or 2, the host activity's ViewModel store, default creation extras or
 * default factory; any other kind returns the fragment itself.
 */
package app.ui.callbacks

class ActivityStoreSupplier(
    private val fragment: DiscoverFragment,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }
}
