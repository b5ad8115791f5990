package app.trivia.call

import com.brirafen.app.ui.home.trivia.TriviaInviteFragment

// kind: 0 = activity's ViewModelStore, 1 = activity's default creation extras,
// 2 = activity's default view model factory, 3 = the fragment's arguments,
// any other value = the fragment itself
internal fun TriviaInviteOwnerLookup(fragment: TriviaInviteFragment, kind: Int): () -> Any =
  {
    if (kind == 0) {
      // Kinds 0 to 2 come from the activity, so the view model lives as long as the activity, not
      // this fragment.
      fragment.requireActivity().viewModelStore
    } else if (kind == 1) {
      fragment.requireActivity().defaultViewModelCreationExtras
    } else if (kind == 2) {
      fragment.requireActivity().defaultViewModelProviderFactory
    } else if (kind == 3) {
      // This throws instead of yielding null, so reading args before arguments are set fails at
      // once.
      val arguments = fragment.arguments
      arguments
        ?: throw
          IllegalStateException(
            "Fragment ${fragment} has null arguments"
          )
    } else {
      fragment
    }
  }
