/*
 * Lets the user pick a reason and then request account deletion. onViewCreated binds the views by
 * hand and shows the delete reasons from HomeViewModel.setting. If that setting is still null, it
 * instead observes the user-settings flow from PreferencesViewModel's repository and passes each
 * emission to DeleteAccountCallback. It then reads HomeViewModel.ownInfo2 to decide whether
 * cancelText is shown. If ownInfo2 is null, it returns before the back and delete listeners are
 * attached. The reason selection lives in plain fields on the fragment rather than in a view
 * model.
 */
package com.brirafen.app.ui.home.menu

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.databinding.DeleteAccountBinding
import app.ui.callbacks.OptionListAdapter
import app.helpcenter.DeleteAccountCallback
import app.helpcenter.DeleteAccountClickListener
import app.helpcenter.DeleteAccountStoreProvider
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import com.brirafen.app.viewmodels.DeleteAccountViewModel
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.PreferencesViewModel
import app.webview.BaseHiltFragment
import dagger.hilt.android.AndroidEntryPoint
import app.dialogs.MessageBottomSheet
import javax.inject.Inject
import kotlinx.coroutines.Job
import views.ViewFinder as ViewLookup

@AndroidEntryPoint
class DeleteAccountFragment : BaseHiltFragment(10) {

    /**
     * Set in onViewCreated and nulled in onDestroyView; every binding!! access assumes the view
     * currently exists.
     */
    var binding: DeleteAccountBinding? = null


    /**
     * The store, creation extras and factory each come from DeleteAccountStoreProvider, invoked
     * with its own index: 0 to 2 here, and 3 to 5 for HomeViewModel below.
     */
    val preferencesViewModelLazy: PreferencesViewModel by createViewModelLazy(PreferencesViewModel::class, { DeleteAccountStoreProvider(this, 0)() as ViewModelStore }, { DeleteAccountStoreProvider(this, 1)() as CreationExtras }, { DeleteAccountStoreProvider(this, 2)() as ViewModelProvider.Factory })

    val homeViewModelLazy: HomeViewModel by createViewModelLazy(HomeViewModel::class, { DeleteAccountStoreProvider(this, 3)() as ViewModelStore }, { DeleteAccountStoreProvider(this, 4)() as CreationExtras }, { DeleteAccountStoreProvider(this, 5)() as ViewModelProvider.Factory })
    /**
     * Scoped to this fragment, unlike the two view models above, which are resolved through
     * DeleteAccountStoreProvider.
     */
    val deleteAccountViewModelLazy: DeleteAccountViewModel by viewModels()

    lateinit var navController: NavController

    @Inject
    lateinit var dataStore: DataStore

    @Inject
    lateinit var genericBottomDialog: MessageBottomSheet

    /**
     * -1 means no reason has been selected yet.
     */
    var selectedReasonIndex = -1
    var reasonText : String? = ""
    var otherReasonText : String? = ""
    /**
     * Starts true before any interaction.
     */
    var confirmEnabled : Boolean = true

    /**
     * Cancelled in both onDestroyView and onSaveInstanceState; the safe call makes that a no-op
     * while it is null.
     */
    var reasonsJob : Job? = null

    /**
     * The first call creates the view model lazily; later calls return the same instance.
     */
    fun getHomeViewModel(): HomeViewModel {
        return homeViewModelLazy
    }

    fun showDeleteReasons () {

        binding!!.reasonLayout.visibility = View.VISIBLE
        // setting must be non-null here, or the !! throws; onViewCreated calls this only in the
        // branch where setting is present.
        val deleteReasonList = getHomeViewModel().setting !!.delete_reasons
        binding!!.reasonList.run {
            layoutManager = LinearLayoutManager(context)
            // The adapter is given this fragment and the reason list.
            adapter = OptionListAdapter(this@DeleteAccountFragment, deleteReasonList, 1)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null // Clear the binding to prevent memory leaks
        // Cancelling here stops any pending reasons work once the view and binding are gone.
        reasonsJob?.cancel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The same job is also cancelled once state is saved, even if the view is not destroyed.
        reasonsJob?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind the layout's views; a missing required view is reported by its resource name
        var missingId = R.id.back_button
        // header_layout and other_reason_label must exist, but they are not stored in the binding.
        val viewBinding = run {
            val imageView = ViewLookup.findChildViewById(missingId, view) as ImageView? ?: return@run null
            missingId = R.id.delete_button
            val deleteButton = ViewLookup.findChildViewById(missingId, view) as Button? ?: return@run null
            missingId = R.id.reason_layout
            val reasonLayout = ViewLookup.findChildViewById(missingId, view) as LinearLayout? ?: return@run null
            missingId = R.id.reason_list
            val reasonList = ViewLookup.findChildViewById(missingId, view) as RecyclerView? ?: return@run null
            missingId = R.id.header_layout
            ViewLookup.findChildViewById(missingId, view) as RelativeLayout? ?: return@run null
            missingId = R.id.other_reason_input
            val otherReasonInput = ViewLookup.findChildViewById(missingId, view) as EditText? ?: return@run null
            missingId = R.id.other_reason_label
            ViewLookup.findChildViewById(missingId, view) as TextView? ?: return@run null
            missingId = R.id.progress
            val progress = ViewLookup.findChildViewById(missingId, view) as ProgressBar? ?: return@run null
            missingId = R.id.cancel_text
            val cancelText = ViewLookup.findChildViewById(missingId, view) as TextView? ?: return@run null
            DeleteAccountBinding(view as RelativeLayout, imageView, deleteButton, reasonLayout, reasonList,
                otherReasonInput, progress, cancelText)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        binding = viewBinding


        navController = findNavController()


        if (getHomeViewModel().setting == null) {
            // The observer is tied to viewLifecycleOwner, so emissions stop when the view is
            // destroyed; each one is passed to DeleteAccountCallback with index 0.
            preferencesViewModelLazy.repository.getUserSettings().asLiveData().observe(viewLifecycleOwner) {
                DeleteAccountCallback(this, 0).invoke(it)
            }
        }
         else {
             showDeleteReasons()
        }



        val ownInfo = getHomeViewModel().ownInfo2
        if (ownInfo == null) {
            Log.e("DeleteAccountFragment", "ownInfo is null")
            // Returning here skips the setup below, so the back and delete buttons get no
            // listeners.
            return
        }

        // Both PhonePe fields must be non-empty; for example, a subscription ID with an empty
        // cancel text hides cancelText.
        if (!ownInfo.phonepe_cancel_text.isNullOrEmpty() && !ownInfo.phonepe_sub_id.isNullOrEmpty()) {
            binding!!.cancelText.visibility = View.VISIBLE
        }
        else {
            binding!!.cancelText.visibility = View.GONE
        }


        // imageView is the back_button found during binding.
        binding!!.imageView.setOnClickListener {
            findNavController().navigateUp()
        }
        // Asks for confirmation, then sends session/delete_account (DeleteAccountCallback 2
        // handles the response).
        binding!!.secondView.setOnClickListener(DeleteAccountClickListener(this, 1))




    }
}
