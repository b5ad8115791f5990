package app.webview

import android.net.Uri
import android.view.View
import app.chat.AnalyticsManager
import app.chat.Resource
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.home.CommunityListResponse
import com.brirafen.app.ui.onBoarding.OnboardingFragment

/**
 * Handles one of two results, chosen by kind: 0 takes an uploaded image URL for the Uri in target,
 * any other value takes a Resource for the onboarding step.
 */
class PhotoUploadCallback(
    private val target: Any, private val index: Int, private val kind: Int, private val data: Any
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val imageUrl = p1 as String?
                println("ImageUrl:-$imageUrl")
                val imageUri = target as Uri
                println("ImageUri:-$imageUri")
                // A null URL changes no photo and skips the onImageRemoved call.
                if (imageUrl != null) {
                    val fragment = data as ImagePickerFragment
                    // The local photo is found by its Uri string. If it is no longer in the list,
                    // nothing is updated, but onImageRemoved still runs.
                    val existingPhoto = fragment.images.find { it.photo == imageUri.toString() }
                    if (existingPhoto != null) {
                        existingPhoto.photo = imageUrl
                        existingPhoto.is_replace = false

                        fragment.homeViewModel.imageDataList?.get(index)?.urlUsed = true
                        if (fragment.selectedPath.isNotEmpty()) {
                            // An empty selectedPath keeps the photo's earlier original path.
                            existingPhoto.original_image_path = fragment.selectedPath
                        }
                        fragment.photoAdapter.loading = false
                        fragment.photoAdapter.e(
                            fragment.images.indexOf(
                                existingPhoto
                            )
                        )
                        fragment.imagesViewModel.uploadResult.k(null)
                    }
                    fragment.onImageRemoved(fragment.images)
                }
            }

            else -> {
                val it = p1 as Resource<*>
                val fragment = target as OnboardingFragment

                when (it.state) {
                    ResourceState.LOADING -> {
                        fragment.binding.progressBar.visibility = View.VISIBLE
                    }

                    ResourceState.SUCCESS -> {
                        fragment.binding.progressBar.visibility = View.GONE
                        val photosRes = it.data as CommunityListResponse?
                        if (photosRes != null && photosRes.communities.isNotEmpty()) {
                            // With no communities, the step after currentIndex is dropped from a
                            // copy of steps. removeAt throws if currentIndex + 1 is past the end.
                            fragment.pendingPhotos = photosRes.communities
                        } else {
                            fragment.steps.run {
                                val mutable = y8.D_2.L(fragment.steps)
                                mutable.removeAt(fragment.currentIndex + 1)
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
                        AnalyticsManager.logEvent(
                            fragment.eventLogger, "faith_selected"
                        )
                        fragment.homeViewModel.profileUpdate.i(profile)
                    }

                    ResourceState.ERROR -> {
                        fragment.binding.progressBar.visibility = View.GONE
                        fragment.navController.n()
                    }
                }
            }
        }
    }
}
