/*
 * Answers whether one field of the second general-information stage still needs input. Each id
 * tests a single field of the profile's general_information. The answer is true only while
 * homeViewModel's pending stage is general_information_stage_2 and that field is unset. Ids 0 to 6
 * check smoking, drinking, settle, height, relationship status, faith and community, and any other
 * id checks language.
 */
package app.ui.onboarding

import com.brirafen.app.data.model.Profile
import com.brirafen.app.ui.onBoarding.OnboardingFragment

class GeneralInfoStage2Check(
    private val fragment: OnboardingFragment,
    private val p: Profile,
    private val id: Int
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return when (id) {
            0 -> fragment.homeViewModel.pendingInvites == "general_information_stage_2" && p.general_information.smoking == null
            1 -> fragment.homeViewModel.pendingInvites == "general_information_stage_2" && p.general_information.drinking == null
            2 -> fragment.homeViewModel.pendingInvites == "general_information_stage_2" && p.general_information.settle == null
            // Height is held as a string, so it counts as unset when empty rather than when null.
            3 -> fragment.homeViewModel.pendingInvites == "general_information_stage_2" && p.general_information.heightString == ""
            4 -> fragment.homeViewModel.pendingInvites == "general_information_stage_2" && p.general_information.relationship_status == null
            5 -> fragment.homeViewModel.pendingInvites == "general_information_stage_2" && p.general_information.faith == null
            6 -> fragment.homeViewModel.pendingInvites == "general_information_stage_2" && p.general_information.community == null
            else -> fragment.homeViewModel.pendingInvites == "general_information_stage_2" && p.general_information.language == null
        }
    }
}
