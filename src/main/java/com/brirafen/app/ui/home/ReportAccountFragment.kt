/*
 * Screen for reporting an account. onViewCreated checks eight views by id, throws naming the first
 * one that is missing, and keeps six of them plus the root in a FooterBinding. It then hides the
 * progress bar on any reportAccountResponse update and gives the back and report buttons
 * ReportClickListener with codes 0 and 1. It also fills the recycler with
 * homeViewModel.reportReasons through OptionListAdapter. The fragment passes itself to the
 * listener and the adapter; its public mutable fields selectedIndex, reportReason, isSubmitEnabled
 * and pendingJob are never written in this class. pendingJob is cancelled both when state is saved
 * and when the view is destroyed.
 */
package com.brirafen.app.ui.home

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.ReportAccountViewModel
import dagger.hilt.android.AndroidEntryPoint
import databinding.FooterBinding
import app.dialogs.MessageBottomSheet
import app.ui.callbacks.OptionListAdapter
import app.ui.callbacks.ReportClickListener
import app.ui.callbacks.ReportAccountFragmentArgs
import javax.inject.Inject
import kotlinx.coroutines.Job
import androidx.viewbinding.ViewBindings

@AndroidEntryPoint
class ReportAccountFragment : Fragment(R.layout._report_account_btn) {

    /**
     * Null before onViewCreated and after onDestroyView, while onResume dereferences it with !!.
     */
    var binding: FooterBinding? = null

    var genericBottomDialog = MessageBottomSheet()

    @Inject
     var dataStore: DataStore? = null

    val homeViewModel by activityViewModels<HomeViewModel>()

    val viewModel by activityViewModels<ReportAccountViewModel>()

    /**
     * Reads the fragment's argument bundle lazily on first access; fromDestination is only printed
     * in onViewCreated.
     */
    val args by navArgs<ReportAccountFragmentArgs>()


    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController


    /**
     * Starts at -1, outside every valid list index from 0 to n-1.
     */
    var selectedIndex: Int = -1

    /**
     * Inside onViewCreated, a local val with the same name holds the reason list and hides this
     * field.
     */
    var reportReason: String = ""
    var isSubmitEnabled: Boolean = true

    /**
     * Only used here through safe calls, so cancelling does nothing when no job was stored.
     */
    var pendingJob: Job? = null


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // State can be saved without the view being destroyed, so pending work is cancelled here
        // as well as in onDestroyView.
        pendingJob?.cancel(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Cancelling after the binding is cleared stops the job from running on against a view
        // that no longer exists.
        pendingJob?.cancel(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Look up the layout's views; the id of the first missing one is reported
        var missingId = R.id.back_button
        val backButton = ViewBindings.findChildViewById<View>(view, R.id.back_button) as ImageView?
        if (backButton != null) {
            missingId = R.id.content_layout
            val contentLayout = ViewBindings.findChildViewById<View>(view, R.id.content_layout) as LinearLayout?
            if (contentLayout != null) {
                missingId = R.id.header_layout
                // This view and other_reason_label are only checked for presence and are not kept
                // in the binding.
                if ((ViewBindings.findChildViewById<View>(view, R.id.header_layout) as RelativeLayout?) != null) {
                    missingId = R.id.other_reason_input
                    val otherReasonInput = ViewBindings.findChildViewById<View>(view, R.id.other_reason_input) as EditText?
                    if (otherReasonInput != null) {
                        missingId = R.id.other_reason_label
                        if ((ViewBindings.findChildViewById<View>(view, R.id.other_reason_label) as TextView?) != null) {
                            missingId = R.id.progress_bar
                            val progressBar = ViewBindings.findChildViewById<View>(view, R.id.progress_bar) as ProgressBar?
                            if (progressBar != null) {
                                missingId = R.id.report_button
                                val reportButton = ViewBindings.findChildViewById<View>(view, R.id.report_button) as Button?
                                if (reportButton != null) {
                                    missingId = R.id.report_reasons_recycler
                                    val recyclerView = ViewBindings.findChildViewById<View>(view, R.id.report_reasons_recycler) as RecyclerView?
                                    if (recyclerView != null) {
                                        // The root is cast to ConstraintLayout, so any other root
                                        // type throws a ClassCastException here.
                                        binding = FooterBinding(
                                            view as ConstraintLayout,
                                            backButton,
                                            contentLayout,
                                            otherReasonInput,
                                            progressBar,
                                            reportButton,
                                            recyclerView
                                        )
                                        navController = findNavController()

                                        // Observing with viewLifecycleOwner removes the observer
                                        // with the view, so a recreated view does not stack a
                                        // second observer.
                                        homeViewModel.reportAccountResponse.observe(
                                            viewLifecycleOwner
                                        ) {
                                            // Any emitted value, success or failure, hides the
                                            // bar; it uses the captured local rather than the
                                            // nullable binding.
                                            progressBar.visibility = View.GONE
                                        }

                                        binding!!.backButton
                                            .setOnClickListener(ReportClickListener(this, 0))
                                        // Report validates the picked reason and sends it
                                        // (ReportBlockProfileCoroutine).
                                        binding!!.reportButton
                                            .setOnClickListener(ReportClickListener(this, 1))

                                        // Made visible unconditionally once the views are bound.
                                        binding!!.contentLayout.visibility = View.VISIBLE
                                        // A null reason list becomes empty, so the adapter never
                                        // receives null and simply shows no rows.
                                        val reportReason = homeViewModel.reportReasons ?: emptyList()

                                        val reportInfoRecyclerView: RecyclerView = binding!!.reportReasonsRecycler
                                        reportInfoRecyclerView.layoutManager =
                                            LinearLayoutManager(reportInfoRecyclerView.context)
                                        reportInfoRecyclerView.adapter = OptionListAdapter(this, reportReason, 0)

                                        // For example, a fromDestination of "home" prints
                                        // "FromScreen:-home" to standard output.
                                        val fromScreen = "FromScreen:-" + args.fromDestination
                                        println(fromScreen)
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; missingId holds the id of the first view that was not
        // found.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onResume() {
        super.onResume()

        val window = requireActivity().window
        // Same status-bar styling as on entry, reapplied on every resume because another screen
        // may have changed the window.
        WindowInsetsControllerCompat(window, binding!!.root).isAppearanceLightStatusBars = true

        requireActivity().window.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.new_primary_blue_color, null)
    }

}
