/*
 * Supplies one value on demand, chosen by id. Ids 0, 1 and 2 give the host activity's
 * ViewModelStore, default creation extras and default factory. Id 3 gives the fragment's
 * arguments, or throws when they are null. Any other id gives the fragment itself.
 */
package app.ui.onboarding

import android.os.Bundle
import com.brirafen.app.ui.onBoarding.OnboardingFragment

class ActivityOwnerProvider(private val fragment : OnboardingFragment, val id : Int) : Function0<Any?>{
    override fun invoke(): Any? {
       when(id){
           0 -> return fragment.requireActivity().viewModelStore
           1 -> return fragment.requireActivity().defaultViewModelCreationExtras
           2 -> return fragment.requireActivity().defaultViewModelProviderFactory
           3 -> {
               val requireArguments: Bundle = fragment.arguments
                   ?: throw IllegalStateException("Fragment $fragment has null arguments")
               return requireArguments
           }
           else -> {
               return fragment
           }
       }
    }
}
