/*
 * Onboarding photo step: hosts an injected image picker in a child container, seeds it with the
 * shared profile's photos and writes the picker's images back into the profile. onViewCreated
 * checks the required views, binds them, configures the picker and its callbacks, adds the picker
 * once and wires the support and next buttons. updatePhotoButton copies the images into the
 * profile and restyles the next button, which takes its active look only with at least two
 * non-null images. The binding is valid from onViewCreated until onDestroyView.
 */
package com.brirafen.app.ui.onBoarding

import com.brirafen.app.R
import app.chat.AnalyticsManager
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.webview.BaseHiltFragment
import app.webview.ImagePickerFragment
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.OnboardingViewModel
import app.dialogs.MessageSheet
import app.dialogs.MessageDialog
import javax.inject.Inject
import app.ui.onboarding.CallbackObserver
import app.ui.onboarding.PhotoClickListener
import app.ui.onboarding.PhotoFragmentAction
import app.ui.onboarding.PhotoFragmentCallback
import androidx.viewbinding.ViewBindings

class PhotoFragment : BaseHiltFragment(28) {

        val onboardingViewModel: OnboardingViewModel by viewModels()
        val homeViewModel: HomeViewModel by activityViewModels()

        /**
         * May be swapped in onViewCreated for a restored child; everything after that reads this
         * field, so it must hold the picker that is displayed.
         */
        @Inject
        lateinit var imagesFragment: ImagePickerFragment

        @Inject
        lateinit var dataStore: DataStore

        @Inject
        lateinit var eventLogger: AnalyticsManager
        /**
         * Created with the fragment, so each fragment instance reuses one sheet and one popup.
         */
        var invalidFieldValueDialog = MessageSheet()
        var errorPopup = MessageDialog()

        var binding: PhotoFragmentBinding? = null
        var firstLoad = true


        /**
         * Reads binding!!, so it must run between onViewCreated and onDestroyView. The profile
         * update is skipped when no profile is loaded.
         */
        fun updatePhotoButton() {
                val currentProfile = homeViewModel.profileLiveData.value

                // Keeps the shared profile's photos in line with the picker each time this runs.
                currentProfile?.photos = imagesFragment.images

                (binding!!.nextButton as TextView).apply {
                        // ketika sudah ada minimal 2 foto
                        if (imagesFragment.images.filterNotNull().size >= 2) {
                                setBackgroundResource(R.drawable.background_accent_radius_100)
                                // The active look has two variants chosen by the app_name string:
                                // black text with one arrow icon, or white text with another when
                                // the name matches either of two names.
                                if (
                                        context.getString(R.string.app_name) != "Neetho"
                                        &&
                                        context.getString(R.string.app_name) != "Anbe"
                                ) {
                                        setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                                        setCompoundDrawablesWithIntrinsicBounds(
                                                0,
                                                0,
                                                2131231285,
                                                0
                                        )
                                } else {
                                        setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                                        setCompoundDrawablesWithIntrinsicBounds(
                                                0,
                                                0,
                                                2131230868,
                                                0
                                        )
                                }
                        } else {
                                // Disabled look: grey text, a different background and the plain
                                // right arrow.
                                setTextColor(ContextCompat.getColor(requireContext(), R.color.disabled_text_grey))
                                setBackgroundResource(2131230893)
                                setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        0,
                                        R.drawable.right_arrow,
                                        0
                                )
                        }
                }
        }


        /**
         * Drops the binding so the destroyed view is not held; updatePhotoButton must not run
         * after this.
         */
        override fun onDestroyView() {
                super.onDestroyView()

                binding = null
        }

    /**
     * missingId tracks the lookup in progress, so a null result names that view in the exception;
     * seven views are required.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Look up the required views; the first missing one is reported by id
        var missingId = R.id.imagesContainer
        val imagesContainer = ViewBindings.findChildViewById<View>(view, R.id.imagesContainer) as FragmentContainerView?
        if (imagesContainer != null) {
            missingId = 2131362291
            if ((ViewBindings.findChildViewById<View>(view, 2131362291) as LinearLayout?) != null) {
                missingId = 2131362500
                if ((ViewBindings.findChildViewById<View>(view, 2131362500) as LinearLayout?) != null) {
                    missingId = R.id.nextButton
                    val nextButton = ViewBindings.findChildViewById<View>(view, R.id.nextButton) as TextView?
                    if (nextButton != null) {
                        missingId = R.id.support
                        val actionButton = ViewBindings.findChildViewById<View>(view, R.id.support) as TextView?
                        if (actionButton != null) {
                            missingId = 2131363135
                            if ((ViewBindings.findChildViewById<View>(view, 2131363135) as TextView?) != null) {
                                missingId = 2131363378
                                if ((ViewBindings.findChildViewById<View>(view, 2131363378) as ConstraintLayout?) != null) {
                                    // Keeps the root, the container, the next button and the
                                    // support button; the other three views are only checked.
                                    binding = PhotoFragmentBinding(view as ConstraintLayout, imagesContainer, nextButton, actionButton)
                                    findNavController()
                                    // Observes the shared status with the view lifecycle, so the
                                    // observer is removed together with the view.
                                    homeViewModel.statusLiveData.observe(
                                        viewLifecycleOwner,
                                        CallbackObserver(PhotoFragmentCallback(this, 1), 1)
                                    )
                                    // Configure the child that is actually shown when the child
                                    // manager restored one.
                                    (childFragmentManager.findFragmentById(imagesContainer.id) as? ImagePickerFragment)?.let {
                                        imagesFragment = it
                                    }
                                    val images = imagesFragment
                                    images.isFlagged = false
                                    images.isCropEnabled = true
                                    // Copied into a new ArrayList so the picker works on its own
                                    // list rather than the profile's; the !! throws if no profile
                                    // is loaded.
                                    images.images = ArrayList(homeViewModel.profileLiveData.value!!.photos)
                                    // A changed list restyles Continue; a removed index drops that
                                    // photo; a rejected pick shows the error popup.
                                    images.onImageRemoved = PhotoFragmentCallback(this, 0)
                                    images.onImageReplaced = PhotoFragmentAction(images, this)
                                    images.onImageCleared = PhotoFragmentAction(this, images)
                                    // Styles the next button for the seeded photos before any
                                    // change arrives.
                                    updatePhotoButton()

                                    // Add the images fragment only once, not again after a restore
                                    val transaction = childFragmentManager.beginTransaction()
                                    // An empty fragment list means nothing was restored; otherwise
                                    // the picker is already in the container and the commit
                                    // carries no operation.
                                    if (childFragmentManager.fragments.isEmpty()) {
                                        transaction.add((binding!!.container as FragmentContainerView).id, imagesFragment)
                                    }
                                    transaction.commit()

                                    (binding!!.actionButton as TextView).setOnClickListener(PhotoClickListener(this, 0))
                                    (binding!!.nextButton as TextView).setOnClickListener(PhotoClickListener(this, 1))
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the exception names the resource of the first
        // absent view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }


}
