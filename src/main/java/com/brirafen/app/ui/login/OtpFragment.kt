/*
 * Runs the one-time-code screen. onViewCreated checks that each required view exists and then
 * hands off to setUpViews. That method uses the activity-scoped HomeViewModel for the phone number
 * parts, the countdown base, display flags and status updates. It starts an SMS retriever whose
 * codes reach an OtpVerifyHandler and runs a Chronometer before the resend option reappears.
 * Sending a code goes through OtpViewModel's repository, with the result observed by a
 * SendOtpHandler. onDestroyView unregisters the SMS receiver and clears the helper callback and
 * the binding, and it requires that setUpViews assigned smsVerificationHelper.
 */
package com.brirafen.app.ui.login

import com.brirafen.app.R
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import app.webview.BaseHiltFragment
import app.webview.ObserverAdapter
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.utils.otp.OtpErrorView
import com.brirafen.app.utils.otp.OtpView
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.OtpViewModel
import androidx.core.content.ContextCompat
import app.chat.AnalyticsManager
import app.chat.AppInfo
import app.chat.AppUtils
import app.dialogs.ActionDialog
import app.dialogs.MessageSheet
import app.events.Utils
import app.login.OtpClickListener
import app.login.OtpVerifyHandler
import app.login.SendOtpHandler
import androidx.navigation.NavController
import smsretriever.SmsRetrieverCallback
import app.ui.errors.CommonUtils
import androidx.viewbinding.ViewBindings
import androidx.navigation.fragment.NavHostFragment
import app.helpcenter.MultiTextWatcher
import java.text.SimpleDateFormat
import java.util.Calendar

class OtpFragment : BaseHiltFragment(24) {

    lateinit var navController: NavController

    /**
     * otpViewModel is scoped to this fragment, while homeViewModel is shared with the host
     * activity. Values stored there, such as lastSyncTime, therefore outlive this fragment's view.
     */
    val otpViewModel: OtpViewModel by viewModels()

    lateinit var dataStore: DataStore

    lateinit var eventLogger: AnalyticsManager

    lateinit var appInfo: AppInfo

    val homeViewModel: HomeViewModel by activityViewModels()

    private var _binding: FragmentOtpBinding? = null
    /**
     * Valid only between a successful onViewCreated and onDestroyView; outside that window the !!
     * throws.
     */
    val binding get() = _binding!!

    var profileDisabledDialog = MessageSheet()

    /**
     * Holds the formatted number shown on screen, which is also put into the feedback email body.
     */
    private var phoneNumber: String = ""

    var isFirstLoad = true

    var genericBottomDialog = MessageSheet()
    var genericTwoButtonDialog = ActionDialog()
    /**
     * Assigned in setUpViews when a context is available; onDestroyView reads it without a check.
     */
    lateinit var smsVerificationHelper: SmsVerificationHelper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind the layout, failing on the first missing view
        var missingId = 2131362222
        if ((ViewBindings.findChildViewById<View>(view, 2131362222) as ConstraintLayout?) != null) {
            missingId = 2131362333
            if ((ViewBindings.findChildViewById<View>(view, 2131362333) as ImageView?) != null) {
                missingId = 2131362440
                if ((ViewBindings.findChildViewById<View>(view, 2131362440) as ConstraintLayout?) != null) {
                    missingId = 2131362694
                    if ((ViewBindings.findChildViewById<View>(view, 2131362694) as ConstraintLayout?) != null) {
                        missingId = R.id.verifyButton
                        val verifyButton = ViewBindings.findChildViewById<View>(view, R.id.verifyButton) as TextView?
                        if (verifyButton != null) {
                            missingId = R.id.otpErrorView
                            val otpErrorView = ViewBindings.findChildViewById<View>(view, R.id.otpErrorView) as OtpErrorView?
                            if (otpErrorView != null) {
                                missingId = R.id.otpEt
                                val otpEt = ViewBindings.findChildViewById<View>(view, R.id.otpEt) as OtpView?
                                if (otpEt != null) {
                                    missingId = R.id.chronometer
                                    val chronometer = ViewBindings.findChildViewById<View>(view, R.id.chronometer) as Chronometer?
                                    if (chronometer != null) {
                                        missingId = 2131362699
                                        if ((ViewBindings.findChildViewById<View>(view, 2131362699) as ConstraintLayout?) != null) {
                                            missingId = R.id.phoneNumberText
                                            val phoneNumberText = ViewBindings.findChildViewById<View>(view, R.id.phoneNumberText) as TextView?
                                            if (phoneNumberText != null) {
                                                missingId = R.id.progressBar
                                                val progressBar = ViewBindings.findChildViewById<View>(view, R.id.progressBar) as ProgressBar?
                                                if (progressBar != null) {
                                                    missingId = R.id.resendOtp
                                                    val resendOtp = ViewBindings.findChildViewById<View>(view, R.id.resendOtp) as TextView?
                                                    if (resendOtp != null) {
                                                        missingId = R.id.support
                                                        val support = ViewBindings.findChildViewById<View>(view, R.id.support) as TextView?
                                                        if (support != null) {
                                                            missingId = 2131363153
                                                            if ((ViewBindings.findChildViewById<View>(view, 2131363153) as TextView?) != null) {
                                                                missingId = R.id.wrongOtpCode
                                                                val wrongOtpCode = ViewBindings.findChildViewById<View>(view, R.id.wrongOtpCode) as TextView?
                                                                if (wrongOtpCode != null) {
                                                                    // Ten views go into the binding. setUpViews runs
                                                                    // only after this assignment, so its binding reads
                                                                    // cannot hit null.
                                                                    _binding = FragmentOtpBinding(
                                                                        view as ConstraintLayout, verifyButton, otpErrorView,
                                                                        otpEt, chronometer, phoneNumberText, progressBar,
                                                                        resendOtp, support, wrongOtpCode
                                                                    )
                                                                    setUpViews()
                                                                    return
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    private fun setUpViews() {
        navController = NavHostFragment.findNavController(this)

        // Observe the ViewModel status
        homeViewModel.statusLiveData.observe(viewLifecycleOwner, ObserverAdapter(OtpVerifyHandler(this, 3), 27))

        // Called before any typing, so the button starts in its disabled look unless the field
        // already holds more than three characters.
        updateVerifyButton()
        context?.let {
            val helper = SmsVerificationHelper(it)
            smsVerificationHelper = helper
            helper.onCodeReceived = OtpVerifyHandler(this, 1)
            // Retrieved codes reach the OtpVerifyHandler set on helper.onCodeReceived just above,
            // so the handler must be assigned before the retriever starts.
            val task = helper.client.startSmsRetriever()
            // A successful start result goes to SmsRetrieverCallback along with the helper; a
            // failure is only printed, and the screen still works by manual entry.
            val callback = SmsRetrieverCallback(helper, 0)
            task.addOnSuccessListener { callback(it) }
                .addOnFailureListener { e -> e.printStackTrace() }
        }
        // The advertising ID is fetched from eventLogger only when the shared view model has none.
        // A null result leaves the stored value as it was.
        if (homeViewModel.advertisingId == null || homeViewModel.advertisingId?.isEmpty() == true) {
            val advertisingId: String? = eventLogger.getAdId()
            if (advertisingId != null) {
                homeViewModel.advertisingId = advertisingId
            }
        }
        // Takes the country label from its first '+' onward; for a label "Country +44" that is
        // "+44", which is joined with a space and homeViewModel.searchQuery. If the label has no
        // '+', indexOf returns -1 and substring throws.
        val countryCode = CommonUtils.concat(
            homeViewModel.countryLabel.substring(homeViewModel.countryLabel.indexOf('+', 0)),
            " ",
            homeViewModel.searchQuery
        )
        phoneNumber = countryCode
        val phoneNumberText = binding.phoneNumberText as TextView
        phoneNumberText.text = phoneNumber

        // Each OtpClickListener gets the fragment and a selector: 0 for the phone number text, 1
        // for verify, 2 for resend and 3 for support.
        phoneNumberText.setOnClickListener(OtpClickListener(this, 0))
        (binding.verifyButton as TextView).setOnClickListener(OtpClickListener(this, 1))
        (binding.resendOtp as TextView).setOnClickListener(OtpClickListener(this, 2))
        (binding.support as TextView).visibility =
            if (homeViewModel.isUploadingImage) View.VISIBLE else View.GONE
        (binding.wrongOtpCode as TextView).visibility =
            if (homeViewModel.hasLoadedProfile) View.VISIBLE else View.GONE
        (binding.support as TextView).setOnClickListener(OtpClickListener(this, 3))
        // startCountdown applies the wrongOtpCode visibility rule again, hides resend and shows
        // the chronometer.
        startCountdown()

        (binding.otpEt as OtpView).requestFocus()
        // The keyboard is requested only after requestFocus, because showSoftInput works on the
        // view that has input focus.
        val imm = requireContext().getSystemService("input_method") as InputMethodManager
        imm.showSoftInput(binding.otpEt as OtpView, InputMethodManager.SHOW_IMPLICIT)

        (binding.otpEt as OtpView).addTextChangedListener(MultiTextWatcher(this, 2))
    }

    /**
     * Verify is enabled once the field holds four or more characters: a length of 4 gives 4 > 3,
     * while a length of 3 stays disabled. The enabled look depends on the app_name string. Two
     * specific names get white text and one arrow icon; every other name gets black text and a
     * different icon.
     */
    fun updateVerifyButton() {
        val otpLength = (binding.otpEt as OtpView).length()
        val isOtpValid = otpLength > 3
        val verifyButton = binding.verifyButton as TextView

        if (isOtpValid) {
            verifyButton.setBackgroundResource(R.drawable.background_accent_radius_100)
            val buttonName = verifyButton.context.getString(R.string.app_name)
            if (buttonName == "Lumora" || buttonName == "Vessa") {
                verifyButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                verifyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230868, 0)
            } else {
                verifyButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                verifyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231229, 0)
            }
            verifyButton.isEnabled = true
        } else {
            verifyButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.disabled_text_grey))
            verifyButton.setBackgroundResource(2131230893)
            verifyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0)
            verifyButton.isEnabled = false
        }
    }

    /**
     * Accepts a map of strings and forwards all four arguments unchanged to sendOtp.
     */
    fun requestOtp(queryMap: HashMap<String, String>, phone: String, code: String, retry: Boolean) =
        sendOtp(queryMap, phone, code, retry)

    fun sendOtp(
        queryMap: HashMap<String, *>,
        phone: String,
        code: String,
        retry: Boolean,
    ) {
        // Skipped when the fragment has no view, because viewLifecycleOwner throws
        // IllegalStateException when there is no view.
        if (view != null) {
            // The repository flow becomes LiveData, and its emissions go to a SendOtpHandler that
            // receives the same map, phone, code and retry flag.
            otpViewModel.repository.sendOtp(queryMap as HashMap<String, Any>, phone, code, retry).asLiveData()
                .observe(viewLifecycleOwner, ObserverAdapter(SendOtpHandler(this, queryMap as HashMap<String, Any>, phone, code, retry), 27))
        }
    }

    fun startCountdown() {
        (binding.wrongOtpCode as TextView).visibility =
            if (homeViewModel.hasLoadedProfile) View.VISIBLE else View.GONE
        (binding.resendOtp as TextView).visibility = View.GONE
        (binding.chronometer as Chronometer).visibility = View.VISIBLE
        val chronometer = binding.chronometer as Chronometer
        // Reuse the stored base, or start one minute from now
        if (homeViewModel.lastSyncTime == 0L) {
            // A zero lastSyncTime means no countdown has been set yet. At elapsedRealtime 500000,
            // for example, the base becomes 560000. Because the value lives in the activity-scoped
            // view model, a recreated view keeps the same deadline.
            homeViewModel.lastSyncTime = SystemClock.elapsedRealtime() + 60000
        }
        // Chronometer measures its base against SystemClock.elapsedRealtime, so the stored value
        // must come from that clock and not from wall-clock time.
        chronometer.base = homeViewModel.lastSyncTime

        println("CountdownTimer:-" + chronometer.base)

        // CallTimerTickListener receives every tick along with this fragment and the chronometer.
        chronometer.onChronometerTickListener = CallTimerTickListener(this, chronometer)
        chronometer.start()

    }

    fun sendFeedbackEmail(uri: String, isFeedback: Boolean) {
        // With no URL from homeViewModel, an email is composed instead. Otherwise the URL becomes
        // a navigation target opened through navController, which setUpViews must already have
        // set.
        val url = homeViewModel.zendeskUrl;
        if (url.isNullOrEmpty()){
            val date: String =  SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().time)
            val info = StringBuilder()
            // The phone number goes into the body only for feedback. The app version, SDK level,
            // device name and today's date in dd-MMM-yyyy form always follow.
            if (isFeedback){
                info.append("My phone number : $phoneNumber ")
            }
            info.append("\n\n\n\nDo not erase the information below -\n")
                .append("\nApp version : " + appInfo.versionName)
                .append("\nAndroid version : " + Build.VERSION.SDK_INT)
                .append("\nDevice : " + appInfo.deviceName)
                .append("\nDate : $date")
            AppUtils.sendFeedbackEmail(
                requireContext(),
                uri, info.toString(), getString(R.string.feedback_email_address)
            )
        }else{
            val myWebView =
                Utils.createUrlState(url)
            navController.navigate(myWebView)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val helper = smsVerificationHelper
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // The exception is printed and cleanup continues either way.
        try {
            val receiver = helper.receiver
            if (receiver != null) {
                helper.context.unregisterReceiver(receiver)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        helper.receiver = null
        // Clearing onCodeReceived keeps a late SMS result from reaching the OtpVerifyHandler,
        // which holds this fragment.
        helper.onCodeReceived = null
        _binding = null
    }
}
