/*
 * Shows a screen for reporting an account, with a list of reasons, an optional message field and a
 * submit button. onViewCreated binds eight required views and wires HomeViewModel's
 * reportAccountResponse to an observer tied to the view lifecycle. It also attaches back and
 * submit click listeners and fills the RecyclerView with the report options held by HomeViewModel.
 * Both view models are taken from the activity, so their state outlives this fragment. Fields such
 * as selectedReasonIndex, optionalMessage, submitEnabled and scopeJob are public, so the helper
 * classes given this fragment can read and change them.
 */
package com.dranorex.app.ui.home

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
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shared.main.binding.ReportAccountBinding
import app.shared.main.ui.common.BindingHelper
import app.shared.main.ui.home.BaseLayoutFragment
import app.shared.main.ui.home.ObserverWrapper
import app.shared.main.ui.home.ReportAccountArgs
import app.shared.main.ui.home.ReportClickListener
import app.shared.main.ui.home.ReportObserverFactory
import app.shared.main.ui.home.ReportReasonsAdapter
import app.shared.main.ui.home.SubmitClickListener
import com.dranorex.app.R
import com.dranorex.app.data.response.discover.ReportOption
import com.dranorex.app.viewmodels.HomeViewModel
import com.dranorex.app.viewmodels.ReportAccountViewModel
import kotlinx.coroutines.Job

class ReportAccountFragment : BaseLayoutFragment(R.layout.report_account_fragment) {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Valid only between onViewCreated and onDestroyView; onResume and the listeners dereference
     * it with !!.
     */
    var binding: ReportAccountBinding? = null
    private val homeViewModel: HomeViewModel by activityViewModels()
    /**
     * Resolved from the activity's store, so it is shared with any other fragment of that activity
     * that asks for it.
     */
    private val reportViewModel: ReportAccountViewModel by activityViewModels()
    /**
     * Exposes the private delegate to helpers outside this class; the first call resolves the
     * ViewModel.
     */
    fun getHomeViewModel(): HomeViewModel = homeViewModel
    private val navArgs: ReportAccountArgs by navArgs()
    /**
     * The navArgs delegate reads the arguments Bundle on first access and throws if the fragment
     * has none.
     */
    fun getArgs(): ReportAccountArgs = navArgs
    /**
     * Null until onViewCreated assigns it.
     */
    var navController : NavController?=null
    /**
     * Starts at -1, outside every list index, so no reason counts as chosen until one is set.
     */
    var selectedReasonIndex = -1
    var optionalMessage : String =""
    var reasonsAdapter : BindingHelper?=null
    /**
     * Both cancel sites use ?., so they do nothing when no job was started.
     */
    var scopeJob: Job? = null
    /**
     * Starts true, so submitting is allowed from the moment the screen opens.
     */
    var submitEnabled = true

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Cancelling with the view stops scopeJob's work from outliving the binding it may touch.
        scopeJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        WindowInsetsControllerCompat(requireActivity().window, binding!!.root).isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources, R.color.white, null)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Cancels scopeJob here too, so it stops as soon as state is saved, not only when the view
        // is destroyed.
        scopeJob?.cancel()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binds the layout views, reporting the first one that is missing
        var id = R.id.back_button
        val backButton = view.findViewById<ImageView>(R.id.back_button)
        if (backButton != null) {
            id = R.id.delete_reasons_layout
            val deleteReasonsLayout = view.findViewById<LinearLayout>(R.id.delete_reasons_layout)
            if (deleteReasonsLayout != null) {
                id = R.id.header_layout
                val headerLayout = view.findViewById<RelativeLayout>(R.id.header_layout)
                if (headerLayout != null) {
                    id = R.id.optional_message
                    val optionalMessageInput = view.findViewById<EditText>(R.id.optional_message)
                    if (optionalMessageInput != null) {
                        id = R.id.optional_message_text
                        val optionalMessageText = view.findViewById<TextView>(R.id.optional_message_text)
                        if (optionalMessageText != null) {
                            id = R.id.progressBar
                            val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
                            if (progressBar != null) {
                                id = R.id.report_account
                                val reportAccount = view.findViewById<Button>(R.id.report_account)
                                if (reportAccount != null) {
                                    id = R.id.report_reasons_lv
                                    val reportReasonsLv = view.findViewById<RecyclerView>(R.id.report_reasons_lv)
                                    if (reportReasonsLv != null) {
                                        // The root must be a ConstraintLayout, or this cast throws
                                        // ClassCastException.
                                        binding = ReportAccountBinding(view as ConstraintLayout, backButton, deleteReasonsLayout,
                                            headerLayout, optionalMessageInput, optionalMessageText, progressBar, reportAccount,
                                            reportReasonsLv)
                                        // Throws IllegalStateException if this fragment is not
                                        // hosted in a navigation graph.
                                        navController = NavHostFragment.findNavController(this)

                                        // Observing with viewLifecycleOwner removes the observer
                                        // when the view is destroyed and adds a fresh one each
                                        // time the view is recreated.
                                        getHomeViewModel().reportAccountResponse.observe(viewLifecycleOwner,ObserverWrapper(ReportObserverFactory(this)))
                                        binding!!.backButton.setOnClickListener(ReportClickListener(this))
                                        binding!!.reportAccount.setOnClickListener(SubmitClickListener(this))
                                        binding!!.deleteReasonsLayout.visibility = View.VISIBLE
                                        // A null option list becomes an empty one, so the adapter
                                        // shows no rows instead of failing.
                                        val reasons : List<ReportOption> = getHomeViewModel().reportOptions ?: listOf()
                                        binding!!.reportReasonsLv.apply {
                                            // Uses the default vertical LinearLayoutManager, so
                                            // the reasons appear as a single column.
                                            layoutManager = LinearLayoutManager(context)
                                            // The adapter gets this fragment, so it can work with
                                            // the fragment's public selection fields.
                                            adapter = ReportReasonsAdapter(this@ReportAccountFragment,reasons)
                                        }
                                        println("FromScreen:-"+getArgs().fromScreen)
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Names the last id that was assigned: for example, if the progress bar is missing, id is
        // R.id.progressBar and the message names that view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
