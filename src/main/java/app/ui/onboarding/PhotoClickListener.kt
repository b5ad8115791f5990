/*
 * Handles taps on the photo onboarding screen, where kind 0 selects one action and any other kind
 * selects another. Both actions do nothing until fragment.firstLoad is true, and both briefly
 * disable the tapped view to block repeat taps. Kind 0 navigates the onboarding fragment to its
 * stored url, or opens a support email prefilled with app, OS, device and date details when there
 * is no url. Other kinds require at least two uploaded photos. They then save the photos to the
 * profile, send the profile to the onboarding view model, record the application stage, log an
 * event and republish the profile.
 */
package app.ui.onboarding

import android.os.Build
import android.view.View
import app.chat.AppInfo
import app.chat.AppUtils
import app.events.Utils
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.onBoarding.OnboardingFragment
import com.brirafen.app.ui.onBoarding.PhotoFragment
import java.text.SimpleDateFormat
import java.util.Calendar

class PhotoClickListener(private val fragment: PhotoFragment, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                if (!fragment.firstLoad) return
                AppUtils.disableViewBriefly(v)
                val homeViewModel = fragment.homeViewModel
                val delegate = homeViewModel.delegate
                // Without a delegate the tap only disables the view.
                if (delegate != null) {
                    // The cast throws if the delegate's target is not an OnboardingFragment.
                    val onboardingFragment = delegate.target as OnboardingFragment
                    val homeViewModel = onboardingFragment.homeViewModel
                    val url = homeViewModel.url

                    // An empty url is handled like a null one and falls through to the support
                    // email.
                    if (url != null && url.isNotEmpty()) {
                        val directions = Utils.createUrlState(url)
                        onboardingFragment.navController.navigate(directions)
                    } else {
                        val formatter = SimpleDateFormat("dd-MMM-yyyy")
                        val calendar = Calendar.getInstance()
                        val date = formatter.format(calendar.time)
                        // The leading blank lines leave room for the user's message above the
                        // device details.
                        val builder = StringBuilder("\n\n\n\nDo not erase the information below -\n")
                        builder.append("\nApp version:  " + onboardingFragment.appInfo.versionName)
                        builder.append("\nAndroid version:  " + Build.VERSION.SDK_INT)
                        builder.append("\nDevice:  " + AppInfo.getDeviceName())
                        builder.append("\nDate:  $date \n")
                        val body = builder.toString()
                        AppUtils.sendFeedbackEmail(
                            onboardingFragment.requireContext(),
                            "Support",
                            body,
                            onboardingFragment.getString(R.string.feedback_receiver_email)
                        )
                    }
                }
            }
            else -> {
                if (!fragment.firstLoad) return
                AppUtils.disableViewBriefly(v)
                val message = "Photos:-${fragment.imagesFragment.images.isEmpty()}"
                println(message)
                val photos = fragment.imagesFragment.images
                // Only photos that are already uploaded (remote URLs) count
                val uploadedCount = photos.count { image -> image.photo!!.startsWith("https") }
                // With two https photos and one local path the count is 2, so the profile is
                // saved; a single https photo shows the dialog instead.
                if (uploadedCount < 2) {
                    val dialog = fragment.invalidFieldValueDialog
                    dialog.title = "Oops!"
                    dialog.message = "Upload at least 2 photos to continue."
                    dialog.buttonText = "Okay"
                    val fm = fragment.childFragmentManager
                    AppUtils.showDialogSafely(dialog, fm, "Invalid photos")
                } else {
                    // Both reads of profileData throw if no profile is loaded; they return the
                    // object whose photos were just replaced, so the update sends the new photos.
                    val profile = fragment.homeViewModel.profileData.value!!
                    // The list is copied, so later changes to imagesFragment.images do not alter
                    // the profile.
                    profile.photos = ArrayList(fragment.imagesFragment.images)
                    val onboardingViewModel = fragment.onboardingViewModel
                    val currentProfile = fragment.homeViewModel.profileData.value!!
                    val result = onboardingViewModel.updateOnboardingProfile(currentProfile)
                    // The result is observed for the view's lifecycle with an empty callback, so
                    // its outcome is never inspected.
                    result.observe(fragment.viewLifecycleOwner) { }
                    // The same stage string is stored both persistently and on the view model.
                    fragment.dataStore.setValue(
                        DataStore.APPLICATION_STAGE,
                        "general_information_stage_2"
                    )
                    fragment.homeViewModel.stage = "general_information_stage_2"
                    fragment.eventLogger.logEvent("applied")
                    // Setting the same profile again notifies profileData observers of the new
                    // photos.
                    fragment.homeViewModel.profileData.setValue(profile)
                }
            }
        }
    }

}
