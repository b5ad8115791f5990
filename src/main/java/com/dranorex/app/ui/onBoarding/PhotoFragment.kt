/*
 * Hosts an onboarding step where the user builds a photo set inside an embedded ImageFragment and
 * may continue only once it holds at least two non-null photos. On view creation it binds the
 * layout, reuses a restored child ImageFragment if there is one, fills it from the activity-scoped
 * HomeViewModel profile, and attaches it to the container. Each photo change or removal in the
 * child calls updateNextButton, which copies the child's photos into the profile and restyles the
 * next button. Navigation events and support and next clicks go to separate handler classes that
 * receive this fragment.
 */
package com.dranorex.app.ui.onBoarding

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.dranorex.app.R
import com.dranorex.app.base.BaseFragment
import com.dranorex.app.data.dataStore.DataStore
import com.dranorex.app.databinding.PhotoFragmentBinding
import com.dranorex.app.ui.components.ImageFragment
import com.dranorex.app.utils.BindingHelper
import com.dranorex.app.utils.EventLogger
import com.dranorex.app.viewmodels.HomeViewModel
import com.dranorex.app.viewmodels.OnboardingViewModel

import javax.inject.Inject

class PhotoFragment : BaseFragment(R.layout.photo_fragment) {

    private val onboardingViewModel by viewModels<OnboardingViewModel>()

    /**
     * Activity-scoped, so the profile edited here is the same one other fragments in the activity
     * see.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()

    /**
     * Valid only between onViewCreated and onDestroyView; every binding!! below relies on running
     * inside that window.
     */
    private var binding: PhotoFragmentBinding? = null

    @Inject
    lateinit var imagesFragment: ImageFragment
    @Inject
    lateinit var dataStore: DataStore

    @Inject
    lateinit var eventLogger: EventLogger
    @Inject
    lateinit var bindingHelper: BindingHelper
    private var shouldRefresh = true

    companion object {

        const val DEFAULT_INDEX = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = PhotoFragmentBinding.bind(view)

        // Configure the child that is actually shown when the child manager restored one.
        (childFragmentManager.findFragmentById(binding!!.container.id) as? ImageFragment)?.let {
            imagesFragment = it
        }

        val navController = findNavController()

        homeViewModel.navigationEvent.observe(
            viewLifecycleOwner,
            Observer(NavigationEventHandler(this))
        )

        imagesFragment.apply {
            isPreview = false
            showAddButton = true
            // Needs the profile to be loaded already; a null profile value throws here.
            setPhotos(homeViewModel.profile.value!!.photos.toMutableList())
            photoSource = this@PhotoFragment.homeViewModel.photoSource

                setOnPhotosChanged {
                    updateNextButton()
                }

            setOnPhotoRemoved {  position ->
                photos.removeAt(position)
                updateNextButton()
            }

        }

        updateNextButton()

        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()

        // Adding only when there is no child yet keeps a second ImageFragment from stacking on one
        // restored after recreation; the transaction is committed even when it is empty.
        if (childFragmentManager.fragments.isEmpty()) {
            transaction.add(binding!!.container.id, imagesFragment)
        }

        transaction.commit()

        binding!!.support.setOnClickListener(SupportClickListener(this))

        binding!!.next.setOnClickListener(NextClickListener(this))

    }

    private fun updateNextButton() {

        // Runs before the styling so the profile follows the child's photos whether or not the
        // count check passes.
        homeViewModel.profile.value?.photos = imagesFragment.photos

        val next = binding!!.next
        // At least two photos are required before the user may continue
        if (imagesFragment.photos.filterNotNull().size >= 2) {
            next.apply {
                setBackgroundResource(R.drawable.background_accent_radius_100)
                setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.right_arrow,
                    0
                )
            }
        } else {
            next.apply {
                setTextColor(ContextCompat.getColor(requireContext(), R.color.c_eight))
                setBackgroundResource(R.drawable.background_grey_radius_100)
                setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.right_arrow_v1,
                    0
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding the destroyed view while the
        // fragment itself lives on.
        binding = null
    }
}
