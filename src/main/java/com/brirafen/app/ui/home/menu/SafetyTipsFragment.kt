/*
 * Shows a list of safety tips. Once the view exists, it binds the layout and observes the view
 * model's tips; each value that arrives fills the list and hides the progress bar. The back arrow
 * navigates up.
 */
package com.brirafen.app.ui.home.menu

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.helpcenter.SafetyTipsFragmentLambda
import androidx.navigation.fragment.findNavController
import com.brirafen.app.R
import com.brirafen.app.databinding.FragmentSafetyTipsBinding
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.SafetyTipsViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SafetyTipsFragment : Fragment(R.layout.fragment_safety_tips) {
    private var _binding: FragmentSafetyTipsBinding? = null
    /**
     * Non-null accessor that is valid only between onViewCreated and onDestroyView; reading it
     * outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * The factory comes from SafetyTipsFragmentLambda(this, 2), cast to ViewModelProvider.Factory,
     * and the view model is scoped to this fragment.
     */
    private val safetyTipsViewModel: SafetyTipsViewModel by viewModels { SafetyTipsFragmentLambda(this, 2)() as ViewModelProvider.Factory }
    private val homeViewModel: HomeViewModel by activityViewModels()

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the destroyed view from being held while the fragment
        // instance lives on.
        _binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = FragmentSafetyTipsBinding.bind(view)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed; each emitted
        // list replaces the adapter outright.
        safetyTipsViewModel.safetyTips.observe(viewLifecycleOwner) {
            binding.tipsList.adapter = SafetyTipsRVAdapter(it)
            binding.progressHorizontal.visibility = View.GONE

        }
        binding.arrowClick.setOnClickListener { findNavController().navigateUp() }

    }
}
