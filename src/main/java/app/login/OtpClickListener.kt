/*
 * Handles clicks on the OTP screen, with the kind given at construction choosing the action: 0
 * navigates up, 1 submits the code, 2 asks the user to confirm the phone number in a two-button
 * dialog, and any other value sends a feedback email about OTP problems. Every action runs only
 * while fragment.isFirstLoad is true, and each first passes the clicked view to
 * CommonUtils.disableViewBriefly. Submission reads phone, country and ad id state from
 * homeViewModel and sends requests through otpViewModel's repository. Their results are observed
 * as LiveData by OtpVerifyHandler instances bound to the fragment's view lifecycle.
 */
package app.login

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.asLiveData
import app.ui.errors.CommonUtils
import com.brirafen.app.ui.login.OtpFragment

class OtpClickListener(private val fragment: OtpFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                if (fragment.isFirstLoad) {
                    CommonUtils.disableViewBriefly(view)
                    fragment.navController.navigateUp()
                }
            }
            1 -> {
                if (fragment.isFirstLoad) {
                    CommonUtils.disableViewBriefly(view)
                    val binding = fragment.binding!!
                    // Trimmed so surrounding spaces do not count toward the four-character check
                    // below.
                    val otpText = (binding.otpEt.text).toString().trim().toString()
                    val context = fragment.requireContext()
                    val anchor = binding.otpEt
                    // Hiding the keyboard is best effort: any exception is recorded and swallowed
                    // so the requests below still go out.
                    try {
                        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(anchor.windowToken, 0)
                    } catch (e: Exception) {
                        CommonUtils.recordException(e)
                        e.printStackTrace()
                    }
                    val params = HashMap<String, String>()
                    System.out.println("AD id " + fragment.homeViewModel.advertisingId)
                    val adId = fragment.homeViewModel.advertisingId
                    val otpViewModelLazy = fragment.otpViewModel
                    // The ad id update is sent only for a non-empty id and does not gate the OTP
                    // verification that follows; its result goes to OtpVerifyHandler kind 0.
                    if (!adId.isNullOrEmpty()) {
                        val gpsAdid = fragment.homeViewModel.advertisingId
                        if (gpsAdid != null) {
                            params.put("gps_adid", gpsAdid)
                        }
                        val viewModel = otpViewModelLazy
                        val updateAdjustLiveData = viewModel.repository.updateAdjust(params).asLiveData()
                        val viewLifecycleOwner = fragment.viewLifecycleOwner
                        val var13 = OtpVerifyHandler(fragment, 0)
                        // Observing with viewLifecycleOwner stops delivery once the fragment's
                        // view is destroyed.
                        updateAdjustLiveData.observe(viewLifecycleOwner, var13)
                    }
                    val phoneNumber = fragment.homeViewModel.searchQuery ?: ""
                    // Any other length sends nothing, and this listener shows no message.
                    if (otpText.length == 4) {
                        // phone_code is countryLabel from its first '+' to the end, so 'IN +91'
                        // gives '+91'. countryLabel must be non-null and contain '+', or the !! or
                        // substring(-1) throws.
                        val params2 = hashMapOf(Pair<String, String>("mobile_number", phoneNumber), Pair<String, String>("otp", otpText), Pair<String, String>("phone_code", fragment.homeViewModel.countryLabel!!.substring(fragment.homeViewModel.countryLabel!!.indexOf('+'))))
                        if (fragment.homeViewModel.selectedCountryIndex != -1) {
                            params2.put("phone_code_id", fragment.homeViewModel.selectedCountryIndex.toString())
                        }
                        val eventLogger = fragment.eventLogger
                        // A null AppsFlyer UID is sent as an empty appsflyer_id instead of leaving
                        // the key out.
                        val appsFlyerId = eventLogger.appsFlyer.getAppsFlyerUID(eventLogger.context) ?: ""
                        params2.put("appsflyer_id", appsFlyerId)
                        val viewModel = otpViewModelLazy
                        val verifyOtpLiveData = viewModel.repository.verifyOtp(params2).asLiveData()
                        val viewLifecycleOwner = fragment.viewLifecycleOwner
                        val var13 = OtpVerifyHandler(fragment, 2)
                        verifyOtpLiveData.observe(viewLifecycleOwner, var13)
                    }
                }
            }
            2 -> {
                if (fragment.isFirstLoad) {
                    CommonUtils.disableViewBriefly(view)
                    val confirmNumberFragment = fragment.genericTwoButtonDialog
                    confirmNumberFragment.title = fragment.homeViewModel.countryLabel + fragment.homeViewModel.searchQuery
                    confirmNumberFragment.message = "Is this your phone number?"
                    confirmNumberFragment.leftButtonText = "No"
                    confirmNumberFragment.rightButtonText = "Yes"
                    // The left ('No') and right ('Yes') callbacks are OtpFragmentAction kinds 1
                    // and 2.
                    val fragmentAction = OtpFragmentAction(fragment, 1)
                    confirmNumberFragment.leftCallback = fragmentAction
                    val otpFragmentAction = OtpFragmentAction(fragment, 2)
                    confirmNumberFragment.rightCallback = otpFragmentAction
                    val childFragmentManager = fragment.childFragmentManager
                    CommonUtils.showDialogSafely(confirmNumberFragment, childFragmentManager, "ConfirmPhoneNumberDialog")
                }
            }
            else -> {
                if (fragment.isFirstLoad) {
                    CommonUtils.disableViewBriefly(view)
                    fragment.sendFeedbackEmail("OTP Issue", true)
                }
            }
        }
    }
}
