/*
 * Shows a list of image prompts, highlights one of them, and lets the user pick one to edit.
 * Prompts come from the shared activity-scoped HomeViewModel. Any prompt already used by an edit
 * variation is filtered out, and the prompt at the navigation argument's index is put back at row
 * 1. Tapping a row records the choice in the view model and pops back. The caller reads the choice
 * from viewModel.imagePromptEdit.
 */
package com.dranorex.app.ui.home.menu

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.dranorex.app.R
import com.dranorex.app.data.response.home.edit_profile.ImagePrompts
import com.dranorex.app.databinding.ImagePromptItemBinding
import com.dranorex.app.databinding.ImagePromptListBinding
import com.dranorex.app.utils.AudioPromptAdapter
import com.dranorex.app.viewmodels.HomeViewModel

class ImagePromptListFragment : BaseFragment(R.layout.image_prompt_list_fragment) {
    private val viewModel: HomeViewModel by activityViewModels()

    /* DATA DECLARATION */
    private val navArgs: ImagePromptListArgs by navArgs()

    /* VIEW DECLARATION */
    private var binding: ImagePromptListBinding? = null
    private lateinit var navController: NavController

    /**
     * Defaults to row 0. While binding, it is forced to 1 whenever the edited variation has a
     * prompt, because that prompt is always inserted at row 1.
     */
    private var selectedIndex = initialIndex

    companion object {
        const val initialIndex = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding here keeps the fragment from holding views after they are
        // destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        /** CONSTRAINTS **/
        binding = ImagePromptListBinding.bind(view)
        navController = NavHostFragment.findNavController(this)

        // global liveData observer
        viewModel.responseLiveData.observe(viewLifecycleOwner) {
            // The returned content is not used here. The call only consumes the pending value.
            it.getContentIfNotHandled()
        }

        /** VIEW **/
        WindowInsetsControllerCompat(requireActivity().window, binding!!.root).isAppearanceLightStatusBars =
            true
        // A white status bar paired with the light-appearance flag above, so the status bar icons
        // draw dark.
        requireActivity().window.setStatusBarColor(ResourcesCompat.getColor(resources, R.color.white, null))

        // passed some prompt when create edit variation
        // remove it from list. for reuse
        var items = (viewModel.imagePrompts ?: arrayListOf()).toMutableList()
        // The loop iterates over a snapshot copy, so removing items from the list being shown does
        // not shift the indices it walks.
        val promptsTmp = items.toMutableList()
        for (i in 0 until promptsTmp.size)
            for (j in 0 until viewModel.editImagePrompts.size) {
                if (promptsTmp[i].name == viewModel.editImagePrompts[j].prompt)
                    items.remove(promptsTmp[i])
            }

        // add the passed prompt, so other option is not selected
        // if user selected the the passed prompt
        val newEdit =
            ImagePrompts(
                1,
                ""
            )
        // navArgs.promptIndex must be a valid index into editImagePrompts. Example: prompts A, B,
        // C and edited prompt "B": removal leaves A, C, then insertion gives A, B, C with B at row
        // 1.
        if (viewModel.editImagePrompts[navArgs.promptIndex].prompt.isNullOrEmpty().not()) {
            newEdit.name =
                viewModel.editImagePrompts[navArgs.promptIndex].prompt ?: ""
            if (viewModel.editImagePrompts[navArgs.promptIndex].prompt_id.isNullOrEmpty().not()) {
                // prompt_id must be numeric text or toInt throws. When it is empty, the id keeps
                // its initial value of 1.
                newEdit.id =
                    viewModel.editImagePrompts[navArgs.promptIndex].prompt_id?.toInt()!!
            }

            // Inserting at index 1 needs at least one prompt left after filtering; otherwise add
            // throws IndexOutOfBoundsException.
            items.add(
                1,
                newEdit
            )
        }

        binding!!.recyclerView.also { rv ->
            rv.layoutManager = LinearLayoutManager(rv.context)
            rv.adapter = object : AudioPromptAdapter() {
                override fun onBindViewHolder(holder: AudioPromptAdapter.BindingViewHolder, position: Int) {
                    val itemBinding = (holder.binding as ImagePromptItemBinding)
                    val item = items[position]
                    if (viewModel.editImagePrompts[navArgs.promptIndex].prompt.isNullOrEmpty()
                            .not()
                    ) selectedIndex = 1

                    if (position == selectedIndex) {
                        itemBinding.layout.isSelected = true
                        itemBinding.selectedImage.setTextColor(Color.WHITE)
                    } else {
                        itemBinding.layout.isSelected = false
                        itemBinding.selectedImage.setTextColor(Color.BLACK)
                    }
                    itemBinding.selectedImage.text = item.name

                    itemBinding.root.setOnClickListener {
                        // The handler captures the position from the time the row was bound.
                        selectedIndex = position
                        viewModel.addEditVariation(true, 0L, null)
                        viewModel.imagePromptEdit = null
                        for (i in 0 until items.size)
                            // Picks the first row whose name matches. Because same-named prompts
                            // were filtered out earlier, the inserted prompt matches itself rather
                            // than an older entry.
                            if (items[i].name == item.name) {
                                viewModel.imagePromptEdit = items[i]
                                break
                            }
                        navController.popBackStack()
                    }
                }

                override fun createBinding(): ViewBinding {
                    return ImagePromptItemBinding.inflate(layoutInflater)
                }

                override fun getItemList(): List<ImagePrompts> {
                    return items
                }
            }
        }

        binding!!.backButton.setOnClickListener {
            navController.popBackStack()
        }
    }
}
