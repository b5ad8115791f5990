/*
 * Shows the list of reasons a user can pick from when deleting their account. On view creation it
 * binds the layout and subscribes to navigation events from the activity-scoped home view model.
 * If user settings are already cached there, it reuses them; otherwise it loads them through the
 * preferences repository and toggles a progress bar while loading. Once settings exist, their
 * reasons are rendered in a RecyclerView. Item, back and delete clicks go to separate listener
 * classes that receive this fragment and share its selectedReasonId and optionalMessage.
 */
package com.dranorex.app.ui.home.menu

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranorex.app.R
import com.dranorex.app.data.dataStore.DataStore
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.viewmodels.DeleteAccountViewModel
import com.dranorex.app.viewmodels.HomeViewModel
import com.dranorex.app.viewmodels.PreferencesViewModel
import e.j.a.l.DeleteAccountFragmentBinding
import e.j.a.l.DeleteReasonItemBinding
import e.j.a.o.l0.BindingHelper
import e.j.a.o.m0.q9.BackButtonClickListener
import e.j.a.o.m0.q9.BaseFragment3
import e.j.a.o.m0.q9.DeleteButtonClickListener
import e.j.a.o.m0.q9.NavigationEventHandler
import e.j.a.o.m0.q9.NavigationEventObserver
import e.j.a.o.m0.q9.ReasonItemClickListener
import e.j.a.p.AudioPromptAdapter
import javax.inject.Inject
import kotlinx.coroutines.Job

class DeleteAccountFragment : BaseFragment3(R.layout.delete_account_fragment) {

    /**
     * Valid only between onViewCreated and onDestroyView; every binding!! access assumes the view
     * currently exists.
     */
    private var binding: DeleteAccountFragmentBinding? = null
    private lateinit var navController: NavController

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        loadJob?.cancel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Cancels any running load when state is saved, not only when the view is destroyed.
        loadJob?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = DeleteAccountFragmentBinding.bind(view)
        navController = findNavController()

        // Observing with viewLifecycleOwner ties the subscription to this view, so recreating the
        // view does not stack observers.
        homeViewModel.navigationEvent.observe(
            viewLifecycleOwner,
            NavigationEventObserver(NavigationEventHandler(this))
        )
        // A null value means the settings were never fetched for this activity, because
        // homeViewModel outlives the fragment's view.
        if (homeViewModel.userSettings == null) {
            preferencesViewModel.repository.getUserSettings().asLiveData().observe(
                viewLifecycleOwner,
                { response ->
                    when (response) {
                        is ApiResponse.Error -> {
                            // The error is shown only when all three conditions hold; for example,
                            // a backend error with a null message becomes "" and shows nothing,
                            // but the progress bar below is still hidden.
                            if (shouldShowError && response.errorResponse.is_backend_error && response.errorResponse.message.orEmpty().isNotEmpty()) {
                                showError(
                                    view = binding!!.root,
                                    context = requireContext(),
                                    responseState = response
                                )
                            }
                            binding!!.progressBar.visibility = View.GONE
                        }
                        is ApiResponse.Loading -> {
                            binding!!.progressBar.visibility = View.VISIBLE
                        }
                        is ApiResponse.Success -> {
                            binding!!.progressBar.visibility = View.GONE
                            // Stored before showDeleteReasons, which reads
                            // homeViewModel.userSettings with !! and would throw if this order
                            // were swapped.
                            homeViewModel.userSettings = response.data!!
                           showDeleteReasons()
                        }
                    }
                }
            )
        } else {
            showDeleteReasons()
        }

        binding!!.backButton.setOnClickListener(BackButtonClickListener(this))
        binding!!.deleteAccount.setOnClickListener(DeleteButtonClickListener(this))
    }

    /**
     * Precondition: homeViewModel.userSettings is non-null.
     */
    private fun showDeleteReasons() {
        binding!!.deleteReasonsLayout.visibility = View.VISIBLE
        val reasons = homeViewModel.userSettings!!.delete_reasons
        binding!!.deleteReasonsLv.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : AudioPromptAdapter() {
                override fun createBinding() =
                    DeleteReasonItemBinding.inflate(layoutInflater)

                override fun onBindViewHolder(holder: AudioPromptAdapter.PreferenceViewHolder, position: Int) {
                    val itemBinding = holder.binding as DeleteReasonItemBinding
                    itemBinding.titleTv.text = reasons[position].name
                    // Because selectedReasonId starts at -1, no row is marked until an id is
                    // chosen, unless a reason's id is itself -1.
                    itemBinding.prefToggle.isSelected = reasons[position].id == selectedReasonId
                    // The trailing this is the adapter, while the qualified this passes the
                    // fragment.
                    itemBinding.root.setOnClickListener(ReasonItemClickListener(
                        this@DeleteAccountFragment,
                        reasons, position, this
                    ))
                }

                // Returns the list captured when the adapter was created, so later replacements of
                // userSettings are not reflected.
                override fun getItems() = reasons
            }
        }
    }

    /**
     * Gates whether backend errors from the settings load are displayed.
     */
    private var shouldShowError = true

    private var loadJob: Job? = null

    companion object {
         const val INITIAL_INDEX = 0
    }

    /**
     * Activity-scoped, so the same instance is shared with other fragments of the activity.
     */
    private val preferencesViewModel : PreferencesViewModel by activityViewModels()

    private val homeViewModel : HomeViewModel by activityViewModels()

    /**
     * Scoped to this fragment, unlike the two activity-scoped models above.
     */
    private val deleteAccountViewModel : DeleteAccountViewModel by viewModels()

    @Inject
    lateinit var dataStore: DataStore

    @Inject
    lateinit var bindingHelper: BindingHelper

    /**
     * -1 means no reason is selected; it is internal so the click listeners can read and update
     * it.
     */
    internal var selectedReasonId = -1

    internal var optionalMessage = ""
}
