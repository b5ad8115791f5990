/*
 * Lists the icebreaker questions the user has not answered yet and opens the recording screen for
 * the one they tap. It reads the full question list and the user's own profile from the
 * activity-scoped HomeViewModel, removes answered questions by question_id, and feeds the rest to
 * an inline AudioPromptAdapter subclass. While the screen is open, the status bar is white with
 * dark icons.
 */
package com.dranorex.app.ui.home.menu

import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.dranorex.app.R
import com.dranorex.app.data.response.home.edit_profile.IcebreakerQuestion
import com.dranorex.app.databinding.AudioPromptItemBinding
import com.dranorex.app.databinding.IceBreakersListBinding
import com.dranorex.app.utils.AudioPromptAdapter
import com.dranorex.app.utils.AudioPromptAdapter.PreferenceViewHolder
import com.dranorex.app.viewmodels.HomeViewModel

class IceBreakersListFragment : Fragment(
    R.layout.ice_breakers_list_fragment
) {

    /**
     * Non-null only between onViewCreated and onDestroyView.
     */
    private var binding: IceBreakersListBinding? = null
    private val homeViewModel: HomeViewModel by activityViewModels()
    private val navArgs: AudioPromptListFragmentArgs by navArgs()
    lateinit var navController: NavController
    private var isFirstLoad = true

    companion object {
        private const val DEFAULT_FLAG = 0b00000000
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = IceBreakersListBinding.bind(view)
        navController = findNavController()
        homeViewModel.profileLiveData.observe(viewLifecycleOwner) {
            isFirstLoad = false
        }
        // Light-status-bar mode switches the icons to dark so they stay visible on the white bar
        // set next.
        WindowInsetsControllerCompat(requireActivity().window, binding!!.root).isAppearanceLightStatusBars =
            true
        requireActivity().window.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.white, null)

        // A missing question list becomes an empty list, so the adapter shows no rows rather than
        // failing.
        var questions: List<IcebreakerQuestion> =
            homeViewModel.iceBreakerQuestions ?: ArrayList()
        // Hide questions the user has already answered
        homeViewModel.selfProfile?.user?.icebreakers?.forEach { iceBreaker ->
            questions = questions.filter {
                // Each answered icebreaker removes its id from the list. For example, questions 1,
                // 2, 3 with answer 2 leave 1 and 3, and duplicate answers change nothing more.
                it.question_id != iceBreaker.question_id
            }.toMutableList()
        }
        binding!!.recyclerView.apply {
            val recyclerViewAdapter = object : AudioPromptAdapter() {
                // The adapter reads the same filtered list that onBindViewHolder indexes, so the
                // item count and positions always agree.
                override fun currentItems(): List<IcebreakerQuestion> = questions
                override fun inflateBinding(): ViewBinding =
                    AudioPromptItemBinding.inflate(layoutInflater)

                override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
                    // The cast holds because inflateBinding always creates an
                    // AudioPromptItemBinding.
                    val itemBinding = holder.binding as AudioPromptItemBinding
                    val audioPrompt = questions[position]
                    itemBinding.question.text = audioPrompt.question
                    itemBinding.hint.text = audioPrompt.hint
                    itemBinding.root.setOnClickListener {
                        // The tapped question object is passed as the navigation argument for the
                        // recording screen.
                        navController.navigate(
                            AudioPromptListFragmentDirections
                                .actionAudioPromptListFragmentToRecordVoiceAudioPromptFragment(
                                    audioPrompt
                                )
                        )
                    }
                }
            }
            layoutManager = LinearLayoutManager(context)
            adapter = recyclerViewAdapter
        }
        binding!!.backButton.setOnClickListener {
            navController.popBackStack()
        }
    }

}
