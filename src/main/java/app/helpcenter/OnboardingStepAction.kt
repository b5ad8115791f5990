/*
 * Runs one profile step chosen by total, casting the fragment to the screen that step needs, so a
 * mismatched fragment fails with a ClassCastException. Value 0 leaves the edit profile screen for
 * an image prompt destination built from selectedAge. Any other value works on the basic info
 * screen: it stores the age, then either marks the applicant underage or fills the onboarding
 * profile, sends it to the server and moves the stage to photos.
 */
package app.helpcenter

import androidx.fragment.app.Fragment
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.Work
import com.brirafen.app.data.response.discover.GeneralInformation
import com.brirafen.app.ui.home.menu.EditProfileFragment
import com.brirafen.app.ui.onBoarding.BasicInfoFragment
import app.webview.UnitLambda
import app.webview.ObserverAdapter
import java.util.Calendar

/**
 * Step action for profile screens; [total] selects the screen, [selectedAge] is the value it works with.
 */
class OnboardingStepAction(
    val selectedAge: Int,
    val total: Int,
    val fragment: Fragment,
) : () -> Unit {

    override fun invoke() {

        when (total) {

            0 -> {

                with(fragment as EditProfileFragment) {
                    homeViewModel.reloadPending = false
                    val action = OpenImagePrompt(selectedAge)
                    navController.navigate(action)
                }
            }

            else -> {
                with(fragment as BasicInfoFragment)
                {

                    // Nothing at all happens in this branch unless shouldRequestLocation is set.
                    if (shouldRequestLocation) {
                        dataStore.setValue(DataStore.USER_AGE_CHECK, selectedAge)

                        val selectedDob = calendar.get(Calendar.YEAR)

                        // Age is a plain year difference: a difference of 17 marks underage, while
                        // 18 passes even if the birthday is still ahead this year.
                        if ((currentYear - selectedDob) < 18) {
                            dataStore.setValue(DataStore.APPLICATION_STAGE, "underage")
                            homeViewModel.applicationStage = "underage"
                            // Posting the same profile again makes its observers run, so they see
                            // the new stage.
                            homeViewModel.profileData.postValue(homeViewModel.profileData.value!!)
                        } else {
                            val first_name = firstName
                            val email = email
                            val gender = gender
                            val dob = dob

                            val generalInformation = GeneralInformation(
                                date_of_birth = dob,
                                email = email,
                                first_name = first_name,
                                gender = gender
                            )

                            homeViewModel.profileData.value!!.let { profile ->
                                val latitude = latitude
                                // Coordinates are copied only when both are present; otherwise the
                                // profile keeps its old ones.
                                if (latitude != null && longitude != null) {
                                    profile.latitude = latitude
                                    profile.longitude = longitude
                                }
                                profile.general_information = generalInformation
                                profile.photos = emptyList()
                                profile.work = Work()
                                homeViewModel.profileData.postValue(profile)
                            }


                            // The profile was changed in place, so reading value here yields the
                            // filled profile even before the posted update is delivered.
                            onboardingViewModel.updateOnboardingProfile(homeViewModel.profileData.value!!)
                                .observe(viewLifecycleOwner, ObserverAdapter(UnitLambda(23), 29))

                            dataStore.setValue(DataStore.APPLICATION_STAGE, "photos")
                            homeViewModel.applicationStage = "photos"
                        }
                    }
                }

            }

        }
    }
}
