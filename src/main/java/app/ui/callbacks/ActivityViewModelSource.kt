/*
 * Returns, by index, the host activity's view-model store (0), creation extras (1) or provider
 * factory (2); any other index returns the fragment itself.
 */
package app.ui.callbacks

class ActivityViewModelSource(val fragment: MatchFragment, val index: Int): () -> Any? {
    override fun invoke() = when (index) {
                0 -> fragment.requireActivity().viewModelStore
                1 -> fragment.requireActivity().defaultViewModelCreationExtras
                2 -> fragment.requireActivity().defaultViewModelProviderFactory
                else -> fragment
            }
}
