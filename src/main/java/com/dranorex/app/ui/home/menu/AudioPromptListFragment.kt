/*
 * Lists the icebreaker questions whose ids are not already among the signed-in user's profile
 * icebreakers. It binds its views into AudioPromptListBinding by hand and reads the question list
 * and self profile from the activity-scoped HomeViewModel. It then drops the answered questions
 * and hands what remains to an anonymous AudioPromptAdapter. Row clicks go to PromptClickListener
 * and the back button to BackClickListener, each given this fragment. Changes to questionsLiveData
 * go to PromptsChangedHandler while the view exists. The binding is only valid between
 * onViewCreated and onDestroyView.
 */
package com.dranorex.app.ui.home.menu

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
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dranorex.app.R
import com.dranorex.app.data.response.home.edit_profile.IcebreakerQuestion
import com.dranorex.app.viewmodels.HomeViewModel
import base.client.app.databinding.AudioPromptItemBinding
import base.client.app.databinding.AudioPromptListBinding
import base.client.app.ui.home.menu.AudioPromptListFragmentArgs
import base.client.app.ui.home.menu.BackClickListener
import base.client.app.ui.home.menu.FunctionObserver
import base.client.app.ui.home.menu.PromptClickListener
import base.client.app.ui.home.menu.PromptsChangedHandler
import base.client.app.adapter.AudioPromptAdapter

class AudioPromptListFragment : Fragment(R.layout.audio_prompt_list_fragment) {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the fragment keeps no views after its
     * view is gone; the !! uses below are safe only inside onViewCreated.
     */
    private var binding: AudioPromptListBinding? = null
    private lateinit var navController: NavController
    /**
     * Activity-scoped, so questions and profile loaded by other screens of the same activity are
     * seen here.
     */
    private val viewModel: HomeViewModel by activityViewModels()

    private val args: AudioPromptListFragmentArgs by navArgs()

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    var isFirstLoad = true

    companion object {
        const val DEFAULT_STATE: Int = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind the layout's views, failing on the first one that is missing
        val backButton = view.findViewById<ImageView>(R.id.back_button)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.back_button))
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.recycler_view))
        val title = view.findViewById<TextView>(R.id.title)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.title))
        binding = AudioPromptListBinding(view as LinearLayout, backButton, recyclerView, title)
        navController = NavHostFragment.findNavController(this)

        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.questionsLiveData.observe(viewLifecycleOwner, FunctionObserver(PromptsChangedHandler(this@AudioPromptListFragment)))

        // Falls back to an empty list, so with no questions loaded the list shows no rows.
        var icebreakers = viewModel?.icebreakerQuestions ?: listOf()

        //Remove existing answered questions
        viewModel?.selfProfile?.let { selfProfile ->
            val activeQuestionIds = selfProfile.user?.icebreakers?.map { it.question_id } ?: listOf()
            // Each pass removes the questions matching one answered id; for example, questions 1,
            // 2 and 3 with answered [2] leave [1, 3], and answered ids that match no question
            // change nothing.
            activeQuestionIds.forEach { id->
                icebreakers = icebreakers.filter { it.question_id != id }.toList()
            }
        }

        val window = requireActivity().window
        // Dark status bar icons, to stay readable on the white bar color set next.
        WindowInsetsControllerCompat(window, binding!!.root).isAppearanceLightStatusBars = true
        requireActivity().window
            .setStatusBarColor(ResourcesCompat.getColor(resources, R.color.white, null))

        binding!!.recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = object : AudioPromptAdapter() {
                // Returns the already filtered list captured from onViewCreated.
                override fun getItems(): List<IcebreakerQuestion> {
                    return icebreakers
                }

                override fun createBinding(): ViewBinding {
                    return AudioPromptItemBinding.inflate(layoutInflater)
                }

                override fun onBindViewHolder(holder: AudioPromptAdapter.PreferenceViewHolder, position: Int) {
                    val itemBinding = holder.binding as AudioPromptItemBinding

                    val theme = getItems()[position]
                    itemBinding.title.text = theme.question
                    // Rows in this list never offer a delete action.
                    itemBinding.delete.visibility = View.GONE

                    // Each row's listener receives the fragment and that row's own question.
                    itemBinding.root.setOnClickListener(PromptClickListener(this@AudioPromptListFragment, theme))
                }
            }
        }

        binding!!.backButton.setOnClickListener(BackClickListener(this))
    }
}
