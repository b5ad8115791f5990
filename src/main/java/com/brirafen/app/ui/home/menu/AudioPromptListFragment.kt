/*
 * Shows the icebreaker prompts the user has not answered yet. It starts from
 * HomeViewModel.phoneCodeList and removes every question whose question_id already appears among
 * the user's icebreakers in selfProfileData. The remaining list goes to AudioPromptListAdapter in
 * a vertical RecyclerView. The binding is built by hand in onViewCreated and cleared in
 * onDestroyView, so the binding!! calls are valid only between those two callbacks.
 */
package com.brirafen.app.ui.home.menu

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirafen.app.R
import com.brirafen.app.data.response.home.edit_profile.IcebreakerQuestion
import app.helpcenter.AudioPromptListAdapter
import app.helpcenter.AudioPromptListFragmentArgs
import app.ui.binding.RecyclerRowBinding as FragmentAudioPromptListBinding
import com.brirafen.app.viewmodels.HomeViewModel
import views.ViewFinder as ViewLookup

class AudioPromptListFragment :
    Fragment(R.layout.fragment_audio_prompt_list) {

    /**
     * Nullable because it exists only while the fragment's view does; it is read with !! after
     * being set in onViewCreated.
     */
    var binding: FragmentAudioPromptListBinding? = null
    private val navArgsLazy: AudioPromptListFragmentArgs by navArgs()
    private val homeViewModelLazy: HomeViewModel by activityViewModels()

    lateinit var navController: NavController
    /**
     * Stays false until onViewCreated copies the isFromDiscover navigation argument into it.
     */
    var showPrompts: Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null // Clear the binding to prevent memory leaks
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind the layout's views; a missing required view is reported by its resource name
        var missingId = R.id.back_button
        // missingId always holds the ID being looked up, so the exception names the first view
        // that is absent; title_text is checked but not kept in the binding.
        val viewBinding = run {
            val iconView = ViewLookup.findChildViewById(missingId, view) as ImageView? ?: return@run null
            missingId = R.id.prompt_list
            val listView = ViewLookup.findChildViewById(missingId, view) as RecyclerView? ?: return@run null
            missingId = R.id.title_text
            ViewLookup.findChildViewById(missingId, view) as TextView? ?: return@run null
            FragmentAudioPromptListBinding(view as LinearLayout, iconView, listView, 0)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        binding = viewBinding

        navController = findNavController()
        showPrompts = navArgsLazy.isFromDiscover
        // A null list from the view model becomes an empty list, so the adapter always receives a
        // non-null list.
        var promptsList: List<IcebreakerQuestion> = homeViewModelLazy.phoneCodeList ?: ArrayList()

        (
                homeViewModelLazy.selfProfileData
                    ?.user
                    ?.icebreakers

                ).let { icebreakers ->
                if (icebreakers != null) {
                    // Each answered icebreaker filters the list again; for example, prompts with
                    // IDs 1, 2 and 3 minus an answered 2 leave 1 and 3.
                    for (prompt in icebreakers) {
                        promptsList = promptsList.filter { it.question_id != prompt.question_id }.toMutableList()
                    }
                }
            }



        // Set up the window insets for the status bar
        requireActivity().window.apply {
            // Light status-bar appearance gives dark icons, which suits the status_bar_color set
            // below.
            WindowInsetsControllerCompat(this, binding!!.root).apply {
                isAppearanceLightStatusBars = true
            }
            statusBarColor = ResourcesCompat.getColor(resources, R.color.status_bar_color, null)
        }

        // Set up the recycler view with its adapter and layout manager
        binding!!.listView.run {
            layoutManager = LinearLayoutManager(context)
            // The adapter receives this fragment as well as the filtered prompts.
            adapter = AudioPromptListAdapter(this@AudioPromptListFragment, promptsList)
        }

        // Set up the back button listener
        binding!!.iconView.setOnClickListener {
            // Pops back to whichever screen opened this list.
            findNavController().navigateUp()
        }
    }
}
