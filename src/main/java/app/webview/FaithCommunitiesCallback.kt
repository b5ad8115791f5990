/*
 * Handles the communities request for the onboarding faith step as a Resource stream. The progress
 * bar follows the loading state. On success, the callback either stores the returned communities
 * on the fragment or removes the step after the current one. It then writes the chosen faith into
 * the profile and sends it. The faith comes from applicationFields.faiths at the constructor's
 * index, and the profile is the constructor's data.
 */
package app.webview

import android.net.Uri
import android.view.View
import app.chat.AnalyticsManager
import app.chat.Resource
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.home.CommunityListResponse
import com.brirafen.app.ui.onBoarding.OnboardingFragment

/**
 * The onboarding faith step's communities result, merged into PhotoUploadCallback as its second
 * kind. Nothing creates it (OnboardingFragment handles the faith step itself), so it stays out of
 * the build.
 */
class FaithCommunitiesCallback(
    private val target: Any, private val index: Int, private val data: Any
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // The subject is a constant, so the else branch always runs.
        when (0) {
            else -> {
                val it = p1 as Resource<*>
                val fragment = target as OnboardingFragment

                when (it.state) {
                    // Only LOADING shows the bar; SUCCESS and ERROR both hide it.
                    ResourceState.LOADING -> {
                        fragment.binding.progressBar.visibility = View.VISIBLE
                    }

                    ResourceState.SUCCESS -> {
                        fragment.binding.progressBar.visibility = View.GONE
                        // A null payload is treated like an empty community list.
                        val photosRes = it.data as CommunityListResponse?
                        if (photosRes != null && photosRes.communities.isNotEmpty()) {
                            // With no communities, the step after currentIndex is dropped from a
                            // copy of steps. removeAt throws if currentIndex + 1 is past the end.
                            fragment.pendingPhotos = photosRes.communities
                        } else {
                            fragment.steps.run {
                                val mutable = y8.D_2.L(fragment.steps)
                                mutable.removeAt(fragment.currentIndex + 1)
                                // Example: steps [A, faith, B, C] with currentIndex 1 loses B and
                                // becomes [A, faith, C].
                                fragment.steps = mutable
                            }
                        }
                        // The faith is saved and the profile update sent whether or not
                        // communities were returned.
                        val profile = data as Profile

                        // applicationFields must be set here, and index must be a valid position
                        // in faiths.
                        profile.general_information.faith =
                            fragment.applicationFields!!.faiths[index]
                        // The event is logged only on success.
                        AnalyticsManager.logEvent(
                            fragment.eventLogger, "faith_selected"
                        )
                        fragment.homeViewModel.profileUpdate.i(profile)
                    }

                    ResourceState.ERROR -> {
                        fragment.binding.progressBar.visibility = View.GONE
                        // On error, the profile is neither changed nor sent.
                        fragment.navController.n()
                    }
                }
            }
        }
    }
}
