/*
 * Shows a screen of safety tips. The code looks up six required views by id, wraps them in a
 * binding, and then observes the tips LiveData of a fragment-scoped view model. While the observed
 * value is null, a progress bar is shown. A non-null response hides the bar, sets the header text
 * and fills the list from the response's message list. The binding exists only between
 * onViewCreated and onDestroyView, and a missing view makes onViewCreated throw with the first
 * absent id.
 */
package com.dranorex.app.ui.home.menu

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.main.app.databinding.SafetyTipsFragmentBinding
import base.main.app.ui.adapter.SafetyTipsAdapter
import base.main.app.ui.screens.menu.BackButtonClickListener
import base.main.app.ui.screens.menu.BaseFragment
import com.dranorex.app.R
import com.dranorex.app.viewmodels.HomeViewModel
import com.dranorex.app.viewmodels.SafetyTipsViewModel

class SafetyTipsFragment : BaseFragment(R.layout.safety_tips_fragment) {

    /**
     * Nullable because the view hierarchy can be destroyed while the fragment object lives on;
     * every binding!! below assumes the view currently exists.
     */
    private var binding: SafetyTipsFragmentBinding? = null

    private val safetyTipsViewModel: SafetyTipsViewModel by viewModels()
    private val homeViewModel: HomeViewModel by activityViewModels()

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed views be collected while the fragment stays
        // alive, for example on the back stack.
        binding = null
    }
    
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind the views by hand; the id of the first missing view is reported
        var missingId = R.id.back_button
        val backButton = view.findViewById<ImageView>(R.id.back_button)
        if (backButton != null) {
            missingId = R.id.layoutToolbar
            val layoutToolbar = view.findViewById<ConstraintLayout>(R.id.layoutToolbar)
            if (layoutToolbar != null) {
                // Example: if the back button and toolbar are found but the progress bar is not,
                // the fall-through below reports safety_tip_progress_bar.
                missingId = R.id.safety_tip_progress_bar
                val progressBar = view.findViewById<ProgressBar>(R.id.safety_tip_progress_bar)
                if (progressBar != null) {
                    missingId = R.id.safety_tips_rv
                    val recyclerView = view.findViewById<RecyclerView>(R.id.safety_tips_rv)
                    if (recyclerView != null) {
                        missingId = R.id.safety_tips_text
                        val safetyTipsText = view.findViewById<TextView>(R.id.safety_tips_text)
                        if (safetyTipsText != null) {
                            missingId = R.id.title
                            val title = view.findViewById<TextView>(R.id.title)
                            if (title != null) {
                                binding = SafetyTipsFragmentBinding(
                                        view as ConstraintLayout,
                                        backButton,
                                        layoutToolbar,
                                        progressBar,
                                        recyclerView,
                                        safetyTipsText,
                                        title
                                )

                                // Observing with viewLifecycleOwner ties the observer to the
                                // view's lifecycle, so updates stop with the view rather than with
                                // the fragment.
                                safetyTipsViewModel.safetyTips.observe(viewLifecycleOwner, { response ->

                                    if(response == null){
                                        // A null value is treated as still loading.
                                        binding!!.safetyTipProgressBar.visibility = View.VISIBLE
                                    }else{
                                        binding!!.safetyTipProgressBar.visibility = View.GONE
                                        binding!!.safetyTipsText.text = response.header

                                        binding!!.safetyTipsRv.apply {
                                            // A fresh layout manager and adapter are built on each
                                            // non-null emission, so every update replaces the
                                            // whole list.
                                            layoutManager = LinearLayoutManager(context)
                                            adapter = SafetyTipsAdapter(
                                                    requireContext(),
                                                    response.message_list
                                            )
                                        }
                                    }

                                })

                                binding!!.backButton.setOnClickListener(BackButtonClickListener(this))
                                // Returning here skips the throw, which runs only when a lookup
                                // failed.
                                return
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its readable resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
