/*
 * Returns, by action code, the hosting activity's ViewModelStore (0), its default creation extras
 * (1), its default ViewModel factory (2), or else the fragment itself, as a zero-argument
 * function.
 */
package app.login

import com.brirafen.app.ui.login.OtpFragment
import kotlin.jvm.internal.Lambda

class ActivityViewModelAccess(private val fragment: OtpFragment, private val action: Int) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        return when (action) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }
}
