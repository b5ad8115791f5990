/*
 * Shows the image prompts the user can pick for one profile image, chosen by navArgs.promptId. It
 * binds its views, sets a light status bar and takes the home view model's prompt list. It drops
 * every prompt whose name is already used by a profile image, then puts back the prompt of the
 * image being edited so it stays on offer. The resulting list goes to ImagePromptListAdapter
 * together with this fragment. The binding exists only between onViewCreated and onDestroyView.
 */
package com.brirafen.app.ui.home.menu

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.brirafen.app.R
import com.brirafen.app.data.response.home.edit_profile.ImagePrompts
import com.brirafen.app.viewmodels.HomeViewModel
import app.ui.binding.IncludedLayoutBinding
import dagger.hilt.android.AndroidEntryPoint
import app.webview.BaseHiltFragment
import menu.ImagePromptArgsHolder
import app.helpcenter.ImagePromptListAdapter

@AndroidEntryPoint
class ImagePromptListFragment :
    BaseHiltFragment(16) {

    private var _binding: IncludedLayoutBinding? = null
    val binding get() = _binding!!

    lateinit var navigator: NavController

    /**
     * Supplies promptId, which is used below as an index into homeViewModel.profileImages, so it
     * must be within that list's range.
     */
    val navArgs: ImagePromptArgsHolder by navArgs()

    /**
     * Scoped to the activity, so it is the same instance that other fragments of that activity
     * obtain with activityViewModels.
     */
    val homeViewModel: HomeViewModel by activityViewModels()

    var selectedIndex: Int = 0

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Look up the required views; the last id tried is the one reported if one is missing
        var missingId = R.id.backButton
        var promptBinding: IncludedLayoutBinding? = null
        val btnBack = ViewBindings.findChildViewById<ImageView>(view, missingId)
        if (btnBack != null) {
            missingId = R.id.progressBar
            val progressLayout = ViewBindings.findChildViewById<RelativeLayout>(view, missingId)
            if (progressLayout != null) {
                missingId = 2131362863
                val rvList = ViewBindings.findChildViewById<RecyclerView>(view, missingId)
                if (rvList != null) {
                    missingId = R.id.titleText
                    if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                        // The title view is only checked for presence; the binding gets the
                        // remaining views and the root.
                        promptBinding = IncludedLayoutBinding(6, view as ConstraintLayout, btnBack, progressLayout, rvList)
                    }
                }
            }
        }
        if (promptBinding == null) {
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
            )
        }
        _binding = promptBinding
        navigator = findNavController()

        homeViewModel.statusLiveData.observe(viewLifecycleOwner) {
        }
        val window = requireActivity().window

        // Dark status bar icons on the light status bar colour
        WindowInsetsControllerCompat(window, binding.b_2 as ConstraintLayout).isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.white_twenty, null)

        // Falls back to an empty list when the view model has no prompts.
        val result =
            homeViewModel.promptsList ?: ArrayList()
        // Iteration runs over this copy while removals go to result, so the list being iterated is
        // never modified; a prompt matches when its name equals an image's prompt text.
        val questions = result.toMutableList()

        // Drop the prompts already used on the profile's images
        questions.forEach { item1 ->
            homeViewModel.profileImages.forEach { item ->
                if (item1.name == item.prompt)
                    result.remove(item1)
            }
        }

        val imagePrompts: ImagePrompts = ImagePrompts(1, "")

        // Only a non-empty prompt on the edited image is restored; because that image is among
        // profileImages, the removal loop above drops its prompt whenever it appears in result.
        if (homeViewModel.profileImages[navArgs.promptId].prompt.isNullOrEmpty().not()) {
            imagePrompts.name = homeViewModel.profileImages[navArgs.promptId].prompt ?: ""
            // Without a prompt_id, the new entry keeps id 1 from its constructor; a prompt_id that
            // is not an integer makes toInt throw.
            if (homeViewModel.profileImages[navArgs.promptId].prompt_id.isNullOrEmpty().not())
                imagePrompts.id =
                    homeViewModel.profileImages[navArgs.promptId].prompt_id?.toInt()!!

            // Added at index 1, or at index 0 when result is empty. Example: [A,B] becomes
            // [A,P,B].
            result.add(minOf(1, result.size), imagePrompts)
        }

        (binding.c as ImageView).setOnClickListener {
            navigator.navigateUp()
        }

        val recyclerView = binding.e as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter =
            ImagePromptListAdapter(this, result)
    }
}
