/*
 * Builds the help-center menu screen. After binding its views, it watches the shared home view
 * model's status to show or hide a progress dialog and to toast error text. It then fills a list
 * with labelled actions and hands that list to OptionListAdapter. Most actions delegate to
 * HelpCenterClickHandler with an integer case; others navigate directly or open the account
 * confirmation dialog through showAccountDialog. fetchRemoteConfig loads three help links from
 * Firebase Remote Config, with string-resource fallbacks, and passes the result to
 * HelpLinkListener. The view binding lives only between onViewCreated and onDestroyView.
 */
package com.brirafen.app.ui.home.menu

import app.helpcenter.HelpCenterClickHandler
import app.helpcenter.HelpCenterFragmentLambda
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.viewmodels.HelpCenterViewModel
import com.brirafen.app.viewmodels.HomeViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.ui.callbacks.OptionListAdapter
import app.webview.BaseHiltFragment
import bindings.FooterBinding
import app.dialogs.ConfirmDialog
import app.dialogs.MessageBottomSheet
import app.dialogs.ProgressFragment
import app.dispatch.HelpLinkListener
import app.helpcenter.HelpCenterAccountAction
import app.chat.AnalyticsManager
import app.chat.AppInfo
import app.chat.AppUtils.showDialog

@AndroidEntryPoint
class HelpCenterFragment : BaseHiltFragment(15) {

    /**
     * Assigned from findNavController in onViewCreated, so it is usable only after the view is
     * created; because it is lateinit, reading it earlier throws.
     */
    lateinit var navigator: NavController

    @Inject
    lateinit var customProgressBar: ProgressFragment

    @Inject
    lateinit var dataStore: DataStore

    @Inject
    lateinit var appInfo: AppInfo

    @Inject
    lateinit var dialogHelper: MessageBottomSheet

    /**
     * A single injected instance serves both the logout and the deactivate prompts;
     * showAccountDialog overwrites its fields before each show.
     */
    @Inject
    lateinit var genericTwoButtonNoTitleDialog: ConfirmDialog

    @Inject
    lateinit var eventLogger: AnalyticsManager

    private var _binding: FooterBinding? = null
    /**
     * Non-null view accessor; it throws through !! if read before onViewCreated assigns _binding
     * or after onDestroyView clears it.
     */
    val binding get() = _binding!!

    val helpCenterViewModel: HelpCenterViewModel by viewModels()
    /**
     * Built with createViewModelLazy from three HelpCenterFragmentLambda cases (0 for the store, 1
     * for the creation extras, 2 for the factory), so those lambdas decide which owner the model
     * is shared with.
     */
    val homeViewModel: HomeViewModel by createViewModelLazy(HomeViewModel::class, { HelpCenterFragmentLambda(this, 0)() as ViewModelStore }, { HelpCenterFragmentLambda(this, 1)() as CreationExtras }, { HelpCenterFragmentLambda(this, 2)() as ViewModelProvider.Factory })

    /**
     * Gate checked by showAccountDialog; while it is false, no account dialog is shown.
     */
    var canShowDialog = true

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after they are destroyed; binding must
        // not be read from here on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Look up the required views; the last id tried is the one reported if one is missing
        var missingId = R.id.backButton
        // Stays null unless every lookup below succeeds, so the check after the chain fires on the
        // first missing view.
        var footerBinding: FooterBinding? = null
        val btnBack = ViewBindings.findChildViewById<ImageView>(view, missingId)
        if (btnBack != null) {
            missingId = 2131362293
            if (ViewBindings.findChildViewById<FrameLayout>(view, missingId) != null) {
                missingId = 2131362303
                val rvHelpPageList = ViewBindings.findChildViewById<RecyclerView>(view, missingId)
                if (rvHelpPageList != null) {
                    missingId = R.id.progressBar
                    val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, missingId)
                    if (progressBar != null) {
                        missingId = 2131362866
                        val labelText = ViewBindings.findChildViewById<TextView>(view, missingId)
                        if (labelText != null) {
                            missingId = R.id.titleText
                            val titleText = ViewBindings.findChildViewById<TextView>(view, missingId)
                            if (titleText != null) {
                                missingId = 2131363336
                                val infoText = ViewBindings.findChildViewById<TextView>(view, missingId)
                                if (infoText != null) {
                                    // The FrameLayout found second is only checked for presence
                                    // and is not passed on; the other six views plus the root,
                                    // cast to RelativeLayout, form the binding.
                                    footerBinding = FooterBinding(
                                        view as RelativeLayout,
                                        btnBack,
                                        rvHelpPageList,
                                        progressBar,
                                        labelText,
                                        titleText,
                                        infoText
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        if (footerBinding == null) {
            // Fails fast with the resource name of the missing view; for example, if every view up
            // to the title is found but the title is not, the title text id is reported.
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
            )
        }
        _binding = footerBinding
        navigator = findNavController()

        // Observed with viewLifecycleOwner so the observer stops when the view is destroyed;
        // statuses other than the two handled ones are ignored.
        homeViewModel.statusLiveData.observe(viewLifecycleOwner) { status ->
            if (status.first == 2) { // Error
                customProgressBar.dismiss()

                val error = status.second
                // Only a String payload produces a toast; any other error value just dismisses the
                // progress dialog.
                if (error is String) {
                    Toast.makeText(
                        requireContext(),
                        error,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else if (status.first == 3) { // Loading
                customProgressBar.show(childFragmentManager, ProgressFragment.TAG)
            }
        }

        // Label and action pairs in display order; the list is mutable so the account entries can
        // be appended and Buy Notes removed below.
        val options = mutableListOf<Pair<String, () -> Unit>>(
            Pair("FAQ", {
                HelpCenterClickHandler(this, 0)()
            }),
            Pair("Support", {
                HelpCenterClickHandler(this, 4)()
            }),
            Pair("Safety Tips", {
                HelpCenterClickHandler(this, 5)()
            }),
            Pair("Buy Notes", {
                // Navigates with false as the argument of the generated action.
                val direction =
                    HelpCenterFragmentDirections.actionHelpFragmentToBuyNotesFragment(false)
                navigator.navigate(direction)
            }),
            Pair("Manage Subscription", {
                val direction =
                    HelpCenterFragmentDirections.actionHelpFragmentToSubscriptionManagerFragment()
                navigator.navigate(direction)
            }),

            Pair("Terms of Use", {
                HelpCenterClickHandler(this, 8)()
            }),
            Pair("Privacy Policy", {
                HelpCenterClickHandler(this, 9)()
            })
        )

        // Checked once when the view is built, so the label does not change until the view is
        // recreated.
        val deactivateLabel = if (homeViewModel.isDeactivated()) "Activate" else "Deactivate"
        // Activate offers reactivation, Deactivate opens the non-logout dialog.
        val deactivate = Pair(deactivateLabel, {
            HelpCenterClickHandler(this, 10)()
        })

        // Appended after the seven fixed entries and followed by Delete and Logout, so these three
        // always end the list.
        options.add(deactivate)

        options.add(Pair("Delete", {
            HelpCenterClickHandler(this, 1)()
        }))

        options.add(Pair("Logout", {
            // Logout skips HelpCenterClickHandler and opens the confirmation dialog in logout
            // mode.
            showAccountDialog(true)
        }))

        if (homeViewModel.hasSelectSubscription) {
            // Buy Notes is always present at this point, so indexOfFirst finds it; with the
            // subscription flag set, the list shrinks from ten entries to nine.
            options.removeAt(options.indexOfFirst { it.first == "Buy Notes" })
        }

        binding.btnBack.setOnClickListener {
            navigator.navigateUp()
        }

        binding.btnLogout.setOnClickListener {
            // Delegates to HelpCenterClickHandler case 2.
            HelpCenterClickHandler(this, 2)()
        }

        binding.rvHelpPageList.layoutManager = LinearLayoutManager(binding.rvHelpPageList.context)
        // OptionListAdapter receives the finished list; no entries are added or removed after this
        // point.
        binding.rvHelpPageList.adapter = OptionListAdapter(this, options, 2)

        // A null ref leaves just the prefix, "REFID: "; otherwise ref is appended as is.
        binding.tvRef.text = "REFID: ${homeViewModel.ref ?: ""}"
        binding.tvAppVersion.text = "VERSION: ${appInfo.getVersionName()}"
    }

    /**
     * Configures the shared Firebase Remote Config instance and starts a fetch; deviceId is not
     * used here but is passed to the completion listener along with the config and this fragment.
     */
    fun fetchRemoteConfig(deviceId: String) {

        val ptHelper = FirebaseRemoteConfig.getInstance()

        // Fetched values are reused for an hour; a fetch within 3600 seconds of the last one is
        // served from the cache instead of the network.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        ptHelper.setConfigSettingsAsync(configSettings)

        // Maps each link key string resource to its fallback resource, so the three links still
        // resolve if the fetch fails or a key is absent.
        val interfaceBuilder = mapOf(
            resources.getString(R.string.terms_link_key) to resources.getString(R.string.terms_link_fallback),
            resources.getString(R.string.privacy_link_key) to resources.getString(R.string.privacy_link_fallback),
            resources.getString(R.string.faq_link_key) to resources.getString(R.string.faq_link_fallback)
        )

        ptHelper.setDefaultsAsync(interfaceBuilder)

        // The settings and defaults calls are asynchronous and not awaited; the listener runs when
        // fetchAndActivate completes, whether it succeeds or fails.
        ptHelper.fetchAndActivate().addOnCompleteListener(HelpLinkListener(deviceId, ptHelper, this, 2))

    }

    /**
     * Configures the shared ConfirmDialog for either logout or account pause and shows it in the
     * child fragment manager; what the buttons do is left to HelpCenterAccountAction, which
     * receives the mode flag and this fragment.
     */
    fun showAccountDialog(isLogout: Boolean) {

        if (canShowDialog) {

            val title = if (isLogout) {
                "Are you sure you want to\nLogout?"
            } else {
                "If you wish to take a break and not be shown to other members, you can pause your account"
            }

            val description = if (isLogout) {
                "Yes"
            } else {
                "Deactivate"
            }

            // Fields are overwritten on every call, so a dialog last used for logout is reset when
            // shown for deactivation, and the other way round.
            genericTwoButtonNoTitleDialog.apply {
                logoutMode = isLogout
                message = title
                negativeText = "Cancel"
                positiveText = description

                listener = HelpCenterAccountAction(isLogout, this@HelpCenterFragment)
            }
            showDialog(genericTwoButtonNoTitleDialog, childFragmentManager, "ShowDialog")
        }
    }
}
