/*
 * Shows the help-center menu and runs whichever action the user picks. onViewCreated builds an
 * ordered list of label-to-action pairs and hands it to HelpCenterAdapter. Each action receives an
 * optional HelpCenterResponse.Data that may carry the FAQ, terms and privacy URLs. Link entries
 * and shareLink send their URL through openShareLink to HomeViewModel.homeScreenLink, while
 * Support, Safety Tips, Buy Notes and Delete navigate to other screens. Logout and the
 * activate/deactivate entry share one two-button dialog, and its confirm callback either logs out
 * or toggles the account before navigating away.
 */
package com.dranorex.app.ui.home.menu

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.dranorex.app.R
import com.dranorex.app.data.dataStore.DataStore
import com.dranorex.app.data.response.home.help_center.HelpCenterResponse
import com.dranorex.app.databinding.HelpCenterFragmentBinding
import com.dranorex.app.ui.common.BindingHelper
import com.dranorex.app.ui.common.CustomProgressBar
import com.dranorex.app.ui.common.GenericTwoButtonNoTitleDialog
import com.dranorex.app.utils.AppConstants
import com.dranorex.app.utils.AppInfo
import com.dranorex.app.viewmodels.HelpCenterViewModel
import com.dranorex.app.viewmodels.HomeViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class HelpCenterFragment : BaseFragment(R.layout.help_center_fragment) {

    @Inject
    lateinit var appInfo: AppInfo
    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is only non-null while the
     * fragment's view exists.
     */
    private var binding: HelpCenterFragmentBinding? = null
    private val helpCenterViewModel: HelpCenterViewModel by viewModels()
    private val homeViewModel: HomeViewModel by activityViewModels()
    lateinit var navController: NavController

    @Inject
    lateinit var confirmDialog: BindingHelper

    @Inject
    lateinit var dataStore: DataStore

    @Inject
    lateinit var customProgressBar: CustomProgressBar

    @Inject
    lateinit var genericTwoButtonNoTitleDialog: GenericTwoButtonNoTitleDialog

    companion object {
        /**
         * Used as a fetch interval of zero seconds in shareLink.
         */
        private const val DEFAULT_FLAG = 0b00000000
    }

    private var canShowDialog = true

    /**
     * Treats title as a Remote Config key and opens the string stored under it. The read happens
     * in the completion listener, so it runs after the settings update whether that update
     * succeeded or failed. No fetch is started here, so the value is whatever the config instance
     * already holds.
     */
    fun shareLink(title: String) {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(DEFAULT_FLAG.toLong())
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings).addOnCompleteListener {
            openShareLink(remoteConfig.getString(title))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is gone but the fragment may live on, so the binding is dropped to avoid
        // holding the old view tree.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = HelpCenterFragmentBinding.bind(view)
        navController = findNavController()
        // The loader shown by other flows, such as restore purchase, is dismissed on every profile
        // emission observed while this view is alive.
        homeViewModel.profileLiveData.observe(viewLifecycleOwner) {
            customProgressBar.dismissLoader()
        }
        // Order here is the on-screen order, and labels double as lookup keys, as in the Buy Notes
        // removal below.
        val menuList = mutableListOf<Pair<String, (HelpCenterResponse.Data?) -> Unit>>(
            "FAQ" to {
                // A URL entry does nothing when its data or URL is null or empty.
                if (!it?.faqUrl.isNullOrEmpty()) {
                    openShareLink(it?.faqUrl)
                }
            }, "Support" to {
                navController.navigate(
                    HelpCenterFragmentDirections.actionHelpCenterFragmentToEnquiryListNavGraph()
                )
            }, "Safety Tips" to {
                navController.navigate(
                    HelpCenterFragmentDirections.actionHelpCenterFragmentToSafetyTipsFragment()
                )
            }, "Buy Notes" to {
                navController.navigate(
                    HelpCenterFragmentDirections.actionHelpCenterFragmentToPaymentFragment()
                )
            }, "Restore Purchase" to {
                restorePurchase()
            }, "Terms of Use" to {
                if (!it?.termsUrl.isNullOrEmpty()) {
                    openShareLink(it?.termsUrl)
                }
            }, "Privacy Policy" to {
                if (!it?.privacyUrl.isNullOrEmpty()) {
                    openShareLink(it?.privacyUrl)
                }
            }, (if (homeViewModel.isActive()) "Deactivate" else "Activate") to {
                showLogoutOrDeactivateDialog(false)
            }, "Delete" to {
                navController.navigate(
                    HelpCenterFragmentDirections.actionHelpCenterFragmentToDeleteAccount()
                )
            }, "Logout" to {
                showLogoutOrDeactivateDialog(true)
            })
        if (homeViewModel.isBuyNotesHidden()) {
            // "Buy Notes" is always in the list just built, so indexOfFirst finds it. Removing it
            // shifts every later entry up by one.
            menuList.removeAt(menuList.indexOfFirst { it.first == "Buy Notes" })
        }
        binding!!.apply {
            backButton.setOnClickListener {
                navController.popBackStack()
            }
            val rvViewModel = HelpCenterAdapter(this@HelpCenterFragment, menuList)
            helpCenterLv.layoutManager = LinearLayoutManager(
                helpCenterLv.context
            )
            helpCenterLv.adapter = rvViewModel
            // With no refId, the text shows just "REFID: ".
            refId.text = "REFID: ${homeViewModel.refId ?: ""}"
            versionName.text = "VERSION: ${appInfo.versionName()}"
        }

    }

    /**
     * Tied to the view lifecycle, so the call is cancelled if the view is destroyed.
     */
    private fun restorePurchase() = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
        homeViewModel.restorePurchase()
    }

    /**
     * Also used by shareLink after its Remote Config callback.
     */
    private fun openShareLink(shareLink: String?) = viewLifecycleOwner.lifecycleScope.launch {
        homeViewModel.homeScreenLink(shareLink)
    }

    private fun showLogoutOrDeactivateDialog(isLogout: Boolean) {
        if (canShowDialog) {
            // takeIf yields null when isLogout is false, so the elvis picks the deactivation text;
            // the button label below is chosen the same way.
            val message =
                "Are you sure you want to\nLogout?".takeIf { isLogout }
                    ?: "If you wish to take a break and not be shown to other members, you can pause your account"
            val positiveButtonText = "Yes".takeIf { isLogout }
                ?: "Deactivate"
            genericTwoButtonNoTitleDialog.apply {
                // The shared injected dialog is reconfigured on every call, so its message,
                // buttons and callback always match the latest request.
                this.isLogout = isLogout
                setMessage(message)
                setNegativeButtonText("Cancel")
                this.setPositiveButtonText(positiveButtonText)
                onConfirmed = {
                    if (isLogout) {
                        // Runs in the fragment's scope rather than the view's, and navigation
                        // waits until logout() has returned.
                        this@HelpCenterFragment.lifecycleScope.launch {
                            homeViewModel.logout()
                            customProgressBar.dismissLoader()
                            // Passes the stored consent flag plus terms and privacy links, each
                            // falling back to the AppConstants link when no fetched consent
                            // exists.
                            navController.navigate(
                                HelpCenterFragmentDirections.loggedOut(
                                    dataStore.hasConsent(),
                                    dataStore.fetchedConsent()?.termsLink
                                        ?: AppConstants.termsLink,
                                    dataStore.fetchedConsent()?.privacyLink
                                        ?: AppConstants.privacyLink
                                )
                            )
                        }
                    } else {
                        activateDeactivate()
                    }
                }
                AppConstants.showDialog(this, this@HelpCenterFragment.childFragmentManager, "ShowDialog")
            }
        }
    }

    private fun activateDeactivate() {
        lifecycleScope.launch {
            // The account state is updated before switchFragment is navigated to, so the next
            // screen can see the new state.
            homeViewModel.isActiveDeactivate()
            navController.navigate(
                HelpCenterFragmentDirections.switchFragment()
            )
        }
    }
}
