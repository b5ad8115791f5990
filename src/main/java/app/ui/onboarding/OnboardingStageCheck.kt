/*
 * Answers onboarding-stage questions for the fragment. Ids 0 to 2 report whether the pending stage
 * is underage, photos or general_information_stage_1, and any other id builds the argument bundle
 * for the community picker.
 */
package app.ui.onboarding

import com.brirafen.app.R
import com.brirafen.app.data.model.FieldSelectorFragmentArgument
import com.brirafen.app.ui.onBoarding.OnboardingFragment

class OnboardingStageCheck(
    private val fragment: OnboardingFragment,
    val id : Int
) : Function0<Any?> {

    override fun invoke(): Any? {
       when(id){
           0 -> return fragment.homeViewModel.pendingInvites == "underage"
           1 -> return fragment.homeViewModel.pendingInvites == "photos"
           2 -> return fragment.homeViewModel.pendingInvites == "general_information_stage_1"
           else -> {
               // Names are copied in list order, so a picked index maps straight back to
               // fragment.communities, as the selection handler's community branch expects.
               val strings: MutableList<String> = ArrayList()
               for (c in fragment.communities) {
                   strings.add(c.name)
               }
               return FieldSelectorFragmentArgs(
                   FieldSelectorFragmentArgument(
                       R.drawable.ic_community,
                       "Your community",
                       strings
                   )
               ).toBundle()
           }
       }
    }
}
