package app.webview

import com.brirafen.app.ui.WebViewFragment

class ActivityOwnerProvider(private val fragment: WebViewFragment,private val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        return  when (kind) {
            0 -> fragment.requireActivity().getViewModelStore()

            1 -> fragment.requireActivity().getDefaultViewModelCreationExtras()

            2 -> fragment.requireActivity().getDefaultViewModelProviderFactory()

            else -> {
                val result2 = fragment.getArguments()
                checkNotNull(result2) {
                    ("Fragment " + fragment + " has null arguments")
                }
                result2
            }
        }
    }
}
