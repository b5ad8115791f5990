package app.dialogs

// Supplies the hosting activity's view model store, creation extras or factory, chosen by kind.
class ActivityViewModelLambda(val fragment: SearchFilterDialog, val kind: Int) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            // Kinds 0–2 and 3–5 return the same three activity values, so resolved view models are
            // shared with the activity; requireActivity throws when detached.
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
