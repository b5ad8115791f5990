package app.ui.binding

/** The "my story" editor's binding under the name app/chat/ui/EditActionClickListener (kind 8) imports. */
typealias MatchesFragmentBinding = com.brirafen.app.databinding.MyStoryBinding
