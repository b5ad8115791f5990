/*
 * Returns, by kind, the host activity's view-model store, creation extras or factory, so view
 * models can be scoped to the activity rather than the fragment.
 */
package app.webview

import com.brirafen.app.ui.WebViewFragment

class ActivityOwnerProvider(private val fragment: WebViewFragment,private val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        return  when (kind) {
            0 -> fragment.requireActivity().viewModelStore

            1 -> fragment.requireActivity().defaultViewModelCreationExtras

            2 -> fragment.requireActivity().defaultViewModelProviderFactory

            else -> {
                // Any other kind yields the fragment's arguments bundle; checkNotNull throws
                // IllegalStateException when none were set.
                val result2 = fragment.getArguments()
                checkNotNull(result2) {
                    ("Fragment " + fragment + " has null arguments")
                }
                result2
            }
        }
    }
}
