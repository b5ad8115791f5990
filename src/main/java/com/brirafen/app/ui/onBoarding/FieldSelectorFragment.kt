/*
 * Shows a selector screen built entirely from a navigation argument, which supplies the icon, the
 * message and the options shown in a list. onViewCreated binds the layout, subscribes to the
 * activity-scoped uiEvent stream through FieldSelectorAction, then fills the views, and
 * onDestroyView releases the binding.
 */
package com.brirafen.app.ui.onBoarding

import actions.FieldSelectorAction
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirafen.app.R
import com.brirafen.app.viewmodels.HomeViewModel
import app.ui.callbacks.OptionListAdapter
import dagger.hilt.android.AndroidEntryPoint
import databinding.FieldSelectorBinding
import app.ui.onboarding.CallbackObserver
import app.ui.onboarding.FieldSelectorFragmentArgs

@AndroidEntryPoint
class FieldSelectorFragment : Fragment(R.layout.field_selector) {
    private var _binding: FieldSelectorBinding? = null
    val homeViewModel: HomeViewModel by activityViewModels()
    var visible = true
    /**
     * Valid only between onViewCreated and onDestroyView, and it throws outside that window.
     */
    val binding get() = _binding!!
    private val args: FieldSelectorFragmentArgs by navArgs()
    var enabled = true
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = FieldSelectorBinding.bind(view)
        val action = FieldSelectorAction(this, 8)
        // Observing through viewLifecycleOwner stops the events once the view is destroyed.
        homeViewModel.uiEvent.observe(this.viewLifecycleOwner, CallbackObserver(action, 0))
        binding.bindArguments()
    }
    private fun FieldSelectorBinding.bindArguments() {
        val appargument = args.fieldSelectorArgument
        imageView3.setBackgroundResource(appargument.icon)
        textView.text = appargument.message
        // LinearLayoutManager defaults to vertical orientation, so the options stack top to
        // bottom.
        srecyclerview.layoutManager = LinearLayoutManager(srecyclerview.context)
        srecyclerview.adapter = OptionListAdapter(
            this@FieldSelectorFragment,
            appargument,
            5
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
