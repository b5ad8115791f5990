/*
 * Applies one pick from the general info screen to the fragment's editable profile and to its
 * display row, with branch, fixed at construction, selecting the field. The position branches
 * share one path: index the matching list in homeViewModel.selfProfileData, write the picked
 * object into profile.user, copy its name into that field's fieldList row, then redraw the list.
 * Branch 13 instead takes the community load result and opens a chooser whose lambda does the same
 * write for communities. Branch 16 links faith and community through faithIndex. Any branch value
 * not listed, 0 and 1 included, runs the diet branch.
 */
package app.helpcenter

import app.chat.AppUtils
import app.chat.Resource
import app.ui.errors.CommonUtils
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.applicationFields.Community
import com.brirafen.app.data.model.applicationFields.Diet
import com.brirafen.app.data.model.applicationFields.Drinking
import com.brirafen.app.data.model.applicationFields.Experience
import com.brirafen.app.data.model.applicationFields.Faith
import com.brirafen.app.data.model.applicationFields.Income
import com.brirafen.app.data.model.applicationFields.Kid
import com.brirafen.app.data.model.applicationFields.Language
import com.brirafen.app.data.model.applicationFields.Pet
import com.brirafen.app.data.model.applicationFields.PoliticalView
import com.brirafen.app.data.model.applicationFields.Qualification
import com.brirafen.app.data.model.applicationFields.RelationshipStatus
import com.brirafen.app.data.model.applicationFields.Settle
import com.brirafen.app.data.model.applicationFields.Smoking
import com.brirafen.app.data.model.applicationFields.Star
import com.brirafen.app.data.model.applicationFields.Study
import com.brirafen.app.data.response.discover.SunSign
import com.brirafen.app.data.response.home.CommunityListResponse
import com.brirafen.app.data.response.home.edit_profile.SaveProfileResponse
import com.brirafen.app.data.response.home.edit_profile.SelfProfileResponse
import com.brirafen.app.ui.home.menu.GeneralInfoFragment

/**
 * The older general info screen's field choosers (branch 2 onwards: a list position as Int; 13 the
 * communities Resource), split from GeneralInfoCallback. GeneralInfoFragmentLambda creates them for
 * the Faith and Community rows.
 */
class GeneralInfoFieldCallback(
    @JvmField val fragment: GeneralInfoFragment,
    @JvmField val branch: Int
) : Function1<Any?, Unit> {

    /**
     * value is cast per branch: an Int for the positions and a Resource for 13. A value of the
     * wrong type throws ClassCastException.
     */
    override fun invoke(value: Any?) {
        when (branch) {
            // Branch 2, pets: picking position 1 stores selfProfileData.pet[1] in
            // general_information.pet and shows its name in row 18.
            2 -> {

                //Pet
                val position = value as Int
                // Every list selection depends on selfProfileData being loaded. A null profile
                // throws NullPointerException, and a position outside the list throws
                // IndexOutOfBoundsException.
                val pet_: Pet =
                    fragment.homeViewModel.selfProfileData!!.pet[position]
                // The write goes to general_information without a null check. Only the work fields
                // of branches 5, 8, 10 and 15 go through the nullable old_work_v1.
                fragment.profile.user.general_information.pet = pet_
                // The fieldList indices are fixed: 0 study, 1 qualification, 2 experience, 3
                // income, 5 sun sign, 7 language, 8 relationship, 9 faith, 10 community, 11
                // drinking, 12 smoking, 13 star, 14 settle, 15 kid, 16 diet, 17 political view, 18
                // pet. Reordering the field list breaks every branch.
                fragment.fieldList[18].value = pet_.name
                // Redraws every row so the new fieldList value appears. All branches, and the
                // community chooser, end with this call.
                fragment.aboutRvAdapter.notifyDataSetChanged()
            }

            // Branch 3 reads political_view and fills row 17, on the same path as pets.
            3 -> {

                //Political View
                val position_ = value as Int
                // The list lookup runs before any write, so a failed lookup leaves both the
                // profile and fieldList unchanged.
                val politicalView: PoliticalView =
                    fragment.homeViewModel.selfProfileData!!.political_view[position_]
                fragment.profile.user.general_information.political_view = politicalView
                fragment.fieldList[17].value = politicalView.name
                fragment.aboutRvAdapter.notifyDataSetChanged()
            }

            // Branch 4 reads drinkings into general_information.drinking and row 11.
            4 -> {

                //drinking
                val position = value as Int
                val drinking: Drinking =
                    fragment.homeViewModel.selfProfileData!!.drinkings[position]
                fragment.profile.user.general_information.drinking = drinking
                fragment.fieldList[11].value = drinking.name
                fragment.aboutRvAdapter.notifyDataSetChanged()
            }

            // Branch 5 belongs to the work group: incomes goes to old_work_v1.income and row 3.
            // For example, position 0 shows incomes[0].name.
            5 -> {
                val position_ = value as Int
                val income: Income =
                    fragment.homeViewModel.selfProfileData!!.incomes[position_]
                // When old_work_v1 is null the income is not stored, but its name still shows in
                // the field. The experience, study and qualification branches behave the same way.
                fragment.profile.user.old_work_v1?.income = income
                fragment.fieldList[3].value = income.name
                fragment.aboutRvAdapter.notifyDataSetChanged()
            }

            // Branch 6 sets a single language from languages into row 7, and a new pick replaces
            // the previous one.
            6 -> {

                //Languages
                val position = value as Int
                val language: Language =
                    fragment.homeViewModel.selfProfileData!!.languages[position]
                fragment.profile.user.general_information.language = language
                fragment.fieldList[7].value = language.name
                fragment.aboutRvAdapter.notifyDataSetChanged()
            }

            // Branch 7 reads kid, the children list, into row 15.
            7 -> {

                //Children
                val position_ = value as Int
                val kid: Kid =
                    fragment.homeViewModel.selfProfileData!!.kid[position_]
                fragment.profile.user.general_information.kid = kid
                fragment.fieldList[15].value = kid.name
                fragment.aboutRvAdapter.notifyDataSetChanged()
            }

            // Branch 8, experience: the experiences list, the old_work_v1 target and row 2.
            8 -> {

                //Experience
                val position = value as Int
                val experience: Experience =
                    fragment.homeViewModel.selfProfileData!!.experiences[position]
                fragment.profile.user.old_work_v1?.experience = experience
                fragment.fieldList[2].value = experience.name
                fragment.aboutRvAdapter.notifyDataSetChanged()
            }

            // Branch 9 reads smokings into row 12.
            9 -> {

                //smoking
                val position_ = value as Int
                val smoking: Smoking =
                    fragment.homeViewModel.selfProfileData!!.smokings[position_]
                fragment.profile.user.general_information.smoking = smoking
                fragment.fieldList[12].value = smoking.name
                fragment.aboutRvAdapter.notifyDataSetChanged()
            }

            // Branch 10, study: the studies list, the old_work_v1 target and row 0.
            10 -> {

                //study
                val position = value as Int
                val study: Study =
                    fragment.homeViewModel.selfProfileData!!.studies[position]
                fragment.profile.user.old_work_v1?.study = study
                fragment.fieldList[0].value = study.name
                fragment.aboutRvAdapter.notifyDataSetChanged()
            }

            // Branch 11 sets the sun sign in row 5. It is a SunSign from the discover responses
            // rather than an applicationFields type.
            11 -> {
                val position_ = value as Int
                val sunSign: SunSign =
                    fragment.homeViewModel.selfProfileData!!.sun_signs[position_]
                fragment.profile.user.general_information.sun_sign = sunSign
                fragment.fieldList[5].value = sunSign.name
                fragment.aboutRvAdapter.notifyDataSetChanged()
            }

            // Branch 12 reads stars into row 13.
            12 -> {

                //stars
                val position = value as Int
                val star: Star =
                    fragment.homeViewModel.selfProfileData!!.stars[position]
                fragment.profile.user.general_information.star = star
                fragment.fieldList[13].value = star.name
                fragment.aboutRvAdapter.notifyDataSetChanged()
            }

            // Branch 13 receives the community list Resource, not a position, and each call
            // handles one status of that load.
            13 -> {

                //Communities
                val communityListResponseResource = value as Resource<CommunityListResponse>
                // This matches on the enum's declaration order, so reordering the status constants
                // silently changes which branch runs. 0 and 2 hide the holder, 1 shows it.
                when (communityListResponseResource.status.ordinal) {
                    // 8 and 0 are View.GONE and View.VISIBLE, written as raw ints.
                    0 -> fragment.binding.holder.visibility = 8
                    1 -> fragment.binding.holder.visibility = 0
                    // At ordinal 2 the holder is hidden first, so the chooser or the no-community
                    // dialog appears without it.
                    2 -> {
                        fragment.binding.holder.visibility = 8
                        // data is read only at this ordinal; the other statuses never look at it.
                        val response = communityListResponseResource.data
                        // Both a null body and an empty list fall through to the no-community
                        // dialog. Ordinal 2 never opens an empty chooser.
                        if (response != null && !response.communities.isEmpty()) {
                            val communities = response.communities

                            // Map Community objects to their names
                            val names: MutableList<String> =
                                ArrayList(communities.size)
                            // Names are added in list order, so the chooser position indexes
                            // communities directly. The lambda captures this same list, not a
                            // later response.
                            for (c in communities) {
                                // Example: communities [A, B, C] give names [A.name, B.name,
                                // C.name], and picking position 1 stores B in
                                // general_information.community and row 10.
                                names.add(c.name)
                            }

                            // Show the chooser dialog with the list of community names
                            fragment.showChooserDialog(
                                "Community",
                                2131230938,
                                names
                            ) { position_: Int ->

                                // Retrieve the selected Community object from the list
                                val selectedCommunity: Community = communities[position_]

                                // Store the selected community in the profile object
                                fragment.profile.user.general_information.community =
                                    selectedCommunity

                                // Update the field and notify adapter
                                fragment.fieldList[10].value = selectedCommunity.name
                                // Unlike the faith branch, a community pick never touches
                                // faithIndex or the faith field.
                                fragment.aboutRvAdapter.notifyDataSetChanged()
                            }
                        } else {
                            // The dialog instance is reused from the fragment, so its message and
                            // button text are set again on each show.
                            val dialog = fragment.noCommunityShowDialog
                            dialog.message = "There are no communities for the selected faith."
                            dialog.buttonText = "Okay, got it"
                            AppUtils.showDialogSafely(
                                dialog, fragment.childFragmentManager,
                                "No community present"
                            )
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }

            // Branch 14 reads statuses into relationship_status and row 8.
            14 -> {

                //Relationship
                val position = value as Int
                val relationshipStatus: RelationshipStatus =
                    fragment.homeViewModel.selfProfileData!!.statuses[position]
                fragment.profile.user.general_information.relationship_status =
                    relationshipStatus
                fragment.fieldList[8].value = relationshipStatus.name
                fragment.aboutRvAdapter.notifyDataSetChanged()
            }

            15 -> {

                //Qualification
                val position = value as Int
                val qualification: Qualification =
                    fragment.homeViewModel.selfProfileData!!.qualifications[position]
                // The qualification is stored as highest_qualification, and its name fills row 1.
                fragment.profile.user.old_work_v1?.highest_qualification = qualification
                fragment.fieldList[1].value = qualification.name
                fragment.aboutRvAdapter.notifyDataSetChanged()
            }

            16 -> {
                val position_ = value as Int
                // Compare before faithIndex is overwritten. Picking a different faith clears the
                // stored community and its field, since communities are listed per faith. Picking
                // the same faith again keeps the community.
                if (fragment.faithIndex != position_) { // new faith
                    // Profile and display are cleared together, so row 10 never shows a community
                    // the profile no longer holds.
                    fragment.profile.user.general_information.community = null
                    fragment.fieldList[10].value = null
                }
                // Example: with faithIndex 2, picking 2 keeps the community; picking 4 clears it,
                // and faithIndex becomes 4.
                fragment.faithIndex = position_ // now faith
                // faithIndex and the community are already updated before this lookup. If
                // selfProfileData is null, this throws after they have changed, while the faith
                // itself stays as it was.
                val faith: Faith =
                    fragment.homeViewModel.selfProfileData!!.faiths[position_]
                fragment.profile.user.general_information.faith = faith
                // The faith name lands in row 9 after row 10 was cleared, and the one notify below
                // redraws both.
                fragment.fieldList[9].value = faith.name
                fragment.aboutRvAdapter.notifyDataSetChanged()
            }

            // Branch 17 reads settles into general_information.settle and row 14.
            17 -> {

                //Settle
                val position = value as Int
                val settle: Settle =
                    fragment.homeViewModel.selfProfileData!!.settles[position]
                fragment.profile.user.general_information.settle = settle
                fragment.fieldList[14].value = settle.name
                fragment.aboutRvAdapter.notifyDataSetChanged()
            }

            else -> {

                //Dietary
                val position = value as Int
                // The else branch sets the diet from the diet list into row 16.
                val diet: Diet =
                    fragment.homeViewModel.selfProfileData!!.diet[position]
                fragment.profile.user.general_information.diet = diet
                fragment.fieldList[16].value = diet.name
                fragment.aboutRvAdapter.notifyDataSetChanged()
            }
        }
    }
}
