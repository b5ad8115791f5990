/*
 * Drives the phone verification screen: it shows the number being verified, runs a 60-second
 * resend countdown, listens for an incoming SMS code and sends either a code verification or a new
 * code request. The activity-scoped HomeViewModel holds the shared state (phone code, number,
 * countdown end, unknown-ASN flag), so the state outlives this fragment's view. A new code request
 * goes through requestOtp, which collects device details and, for an unknown ASN, first fetches an
 * App Check token before sendOtpRequest observes the repository call. Verification goes through
 * verifyOtp, and every response path updates the progress bar and shows server messages through
 * snackbars or a dialog.
 */
package com.dranorex.app.ui.login

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Chronometer
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.appcheck.FirebaseAppCheck
import com.dranorex.app.R
import com.dranorex.app.WebViewDirections
import com.dranorex.app.data.dataStore.DataStore
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.databinding.OtpBinding
import com.dranorex.app.services.SmsBroadcastReceiver
import com.dranorex.app.ui.dialog.BindingHelper
import com.dranorex.app.ui.dialog.SecondaryDialog
import com.dranorex.app.utils.AppConstants
import com.dranorex.app.utils.AppInfo
import com.dranorex.app.utils.EventLogger
import com.dranorex.app.viewmodels.HomeViewModel
import com.dranorex.app.viewmodels.OtpViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

/**
 * Injected dialogs, DataStore, event logger and app info come from Hilt, so they are ready before
 * onViewCreated runs.
 */
@AndroidEntryPoint
class OtpFragment : BaseFragment(R.layout.otp_fragment) {

    /**
     * Nulled in onDestroyView; async callbacks that can outlive the view check it before touching
     * views.
     */
    private var binding: OtpBinding? = null
    private lateinit var navController: NavController
    /**
     * Assigned only inside the try block in onViewCreated, so it can still be uninitialized at
     * teardown.
     */
    private lateinit var smsListener: SmsBroadcastReceiver
    private var errorDialog: BindingHelper? = null

    /**
     * Built once in onViewCreated as "<code from '+'> <number>" and reused in the support email
     * body.
     */
    private var phoneNumberText = ""

    /**
     * Limits the App Check resend after an unknown-ASN reply to one per request; requestOtp sets
     * it back to false.
     */
    private var appCheckRetried = false

    /**
     * Gates the resend link, which does nothing until the countdown tick listener sets this to
     * false.
     */
    private var countdownActive = true

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // runCatching absorbs both an uninitialized smsListener (registration threw) and
        // unregistering a receiver that was never registered.
        runCatching { requireActivity().unregisterReceiver(smsListener) }
    }

    @Inject
    lateinit var secondaryDialog: SecondaryDialog

    @Inject
    lateinit var dataStore: DataStore

    @Inject
    lateinit var eventLogger: EventLogger

    @Inject
    lateinit var appInfo: AppInfo


    @Inject
    lateinit var genericBottomDialog: BindingHelper

    /**
     * Shared with the activity, so the phone data and countdownEnd survive this view being
     * rebuilt.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()
    private val otpViewModel: OtpViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = OtpBinding.bind(view)
        binding!!.apply {
            navController = NavHostFragment.findNavController(this@OtpFragment)

            // A new eRequest value re-runs the button styling, just as text changes do.
            homeViewModel.eRequest.observe(viewLifecycleOwner) {
                updateContinueButton()
            }

            updateContinueButton()

            // Expects phoneCodeText to contain '+': indexOf would return -1 and substring(-1)
            // would throw; for "IN +91" the part kept is "+91".
            phoneNumberText =
                "${homeViewModel.phoneCodeText.substring(homeViewModel.phoneCodeText.indexOf('+'))} ${homeViewModel.mobileNumber}"

            phoneNumberTv.apply {
                text = phoneNumberText
                setOnClickListener {
                    // Tapping the number goes back to the previous screen to edit it.
                    navController.popBackStack()
                }
            }

            resendOtpTv.setOnClickListener {
                if (!countdownActive) {
                    requestOtp(
                        "", "", isReSend = false
                    )
                }
            }

            otpContinueBtn.setOnClickListener {
                // While the server flags an unknown ASN, the continue button asks for a new code
                // (with an App Check token) instead of verifying the typed one.
                if (homeViewModel.isUnknownAsn) {
                    requestOtp(
                        "", "", isReSend = false
                    )
                } else {
                    verifyOtp()
                }
            }

            support.visibility = if (homeViewModel.supportVisible) View.VISIBLE else View.GONE

            wrongOtpCode.visibility = if (homeViewModel.wrongOtp) View.VISIBLE else View.GONE

            support.setOnClickListener {
                handleSupportAction(homeViewModel.mobileNumber, false)
            }

            // Resumes from homeViewModel.countdownEnd if one is already set, so rebuilding the
            // view does not restart the 60 seconds.
            startCountdown()

            try {
                // The SMS Retriever must be started before its broadcast can arrive at the
                // receiver registered below.
                val client = SmsRetriever.getClient(requireActivity())
                val task =
                    client.startSmsRetriever()

                task.addOnSuccessListener(TaskExecutors.MAIN_THREAD) {
                }

                task.addOnFailureListener(TaskExecutors.MAIN_THREAD) {
                }
                println("started reciever")

                // A received code is written into the input field, which triggers afterTextChanged
                // and so enables the continue button.
                smsListener = SmsBroadcastReceiver().apply {
                    onCodeReceived = { otp ->
                        handleSmsCode(otp)
                    }
                }
                val intentFilter = IntentFilter()
                intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
                // With SmsRetriever.SEND_PERMISSION as the broadcast permission, only senders
                // holding that permission can deliver to this receiver.
                requireActivity().registerReceiver(smsListener, intentFilter, SmsRetriever.SEND_PERMISSION, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Focus is requested first so showSoftInput has a focused view to open the keyboard
            // for.
            otpEt.requestFocus()

            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            imm.showSoftInput(otpEt, InputMethodManager.SHOW_IMPLICIT)
            otpEt.addTextChangedListener(object :TextWatcher {
                override fun beforeTextChanged(p: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(p: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(p: Editable?) {
                    updateContinueButton()
                }
            })
        }
    }

    private fun handleSmsCode(otp: String) {
        binding?.otpEt?.setText(otp)
    }

    /**
     * Builds the request map from phone data plus device traits (screen, locale, timezone, build
     * info), then sends it directly or after trying to get an App Check token. The aesKey and
     * aesIv arguments are passed through unchanged to the repository.
     */
    private fun requestOtp(aesKey: String, aesIv: String, isReSend: Boolean) {
        // App Check callbacks may run after the view is destroyed, so nothing is sent without a
        // binding.
        binding ?: return
        appCheckRetried = false
        val map = HashMap<String, Any>()
        var cpCode = homeViewModel.phoneCodeText
        cpCode = cpCode.substring(cpCode.indexOf('+'))
        map["phone_code"] = cpCode
        map["mobile_number"] = homeViewModel.mobileNumber
        // -1 marks that no phone code id is set, so the key is left out rather than sent as "-1".
        if (homeViewModel.phoneCodeId != -1) {
            map["phone_code_id"] = homeViewModel.phoneCodeId.toString()
        }
        // Screen size and resolution
        val screenSize = arrayListOf(AppConstants.screenWidth, AppConstants.screenHeight)
        // Resolution is the screen size times density, e.g. width 360 at density 3.0 gives 1080.
        val density = AppConstants.displayMetrics.density
        val screenResolution = arrayListOf(
            (AppConstants.screenWidth * density).toInt(),
            (AppConstants.screenHeight * density).toInt()
        )

        val language = Locale.getDefault().language
        val timezone = TimeZone.getDefault().id.toString()
        val cpuInfo = HashMap<String, String>()
        cpuInfo["device_model"] = Build.BRAND
        cpuInfo["device_name"] = "${Build.MANUFACTURER} ${Build.MODEL}"
        cpuInfo["system_name"] = "Android"
        cpuInfo["system_version"] = Build.VERSION.RELEASE
        map["language"] = language
        map["timezone"] = timezone
        map["font_name"] = "TT-Commons"
        map["screen_size"] = screenSize
        map["screen_resolution"] = screenResolution
        map["cpu_info"] = cpuInfo
        if (homeViewModel.isUnknownAsn) {
            val firebaseAppCheck = FirebaseAppCheck.getInstance()
            // Success adds the token; failure still sends the same map without it, so the request
            // never stalls on App Check.
            firebaseAppCheck.limitedUseAppCheckToken
                .addOnSuccessListener {
                    map["app_check_device_token"] = it.token
                    sendOtpRequest(map, aesKey, aesIv, isReSend)
                }
                .addOnFailureListener {
                    sendOtpRequest(map, aesKey, aesIv, isReSend)
                }
        } else {
            sendOtpRequest(map, aesKey, aesIv, isReSend)
        }
    }

    /**
     * Observes the repository's send call as LiveData tied to the view lifecycle, and uses the
     * status, is_unknown_asn and message fields of a successful reply to choose between restarting
     * the countdown, one App Check retry, a dialog or a snackbar.
     */
    private fun sendOtpRequest(
        requestData: HashMap<String, Any>,
        aesKey: String,
        aesIv: String,
        isReSend: Boolean
    ) {
        binding ?: return
        otpViewModel.repository.sendOtp(
            requestData, aesKey, aesIv, isReSend
        ).asLiveData().observe(viewLifecycleOwner) { sendOtpResponse ->
            when (sendOtpResponse) {
                is ApiResponse.Error -> {
                    binding!!.progressBar.visibility = View.GONE
                    // Only backend errors with a non-empty message reach the user; other failures
                    // just hide the progress bar.
                    if (sendOtpResponse.errorResponse.is_backend_error) {
                        val message = sendOtpResponse.errorResponse.message
                        if (!message.isNullOrEmpty()) {
                            AppConstants.showSnackbar(
                                requireContext(),
                                binding!!.root,
                                message
                            )
                        }
                    }
                }

                is ApiResponse.Loading -> {
                    binding!!.progressBar.visibility = View.VISIBLE
                }

                is ApiResponse.Success -> {
                    binding!!.progressBar.visibility = View.GONE
                    if (sendOtpResponse.data!!.status) {
                        binding!!.otpEt.setText("")
                        homeViewModel.wrongOtp = false
                        // Zeroing countdownEnd makes startCountdown begin a fresh 60-second window
                        // instead of resuming the old one.
                        homeViewModel.countdownEnd = 0L
                        startCountdown()
                    } else {
                        // Stored in the shared ViewModel so the continue button switches to
                        // resending for the next tap.
                        homeViewModel.isUnknownAsn = sendOtpResponse.data!!.is_unknown_asn
                        // An unknown ASN with no message means the server wants an App Check
                        // token. The same request is fetched again and resent once, even if the
                        // token fetch fails.
                        if (sendOtpResponse.data!!.is_unknown_asn && (
                                    sendOtpResponse.data!!.message.isNullOrEmpty()) && !appCheckRetried) {
                            appCheckRetried = true
                            val firebaseAppCheck = FirebaseAppCheck.getInstance()
                            firebaseAppCheck.limitedUseAppCheckToken
                                .addOnSuccessListener {
                                    requestData["app_check_device_token"] = it.token
                                    // The retry reuses and mutates the original map, so every
                                    // other field of the first request is sent again.
                                    sendOtpRequest(requestData, aesKey, aesIv, isReSend)
                                }
                                .addOnFailureListener {
                                    sendOtpRequest(requestData, aesKey, aesIv, isReSend)
                                }

                        } else if (sendOtpResponse.data!!.is_unknown_asn) {
                            // An unknown-ASN reply that carries a message, or comes after the one
                            // retry, is shown as a dialog.
                            genericBottomDialog.apply {
                                setTitle("Oops!")
                                setMessage(sendOtpResponse.data!!.message ?: "")
                                setButton("Ok")
                                AppConstants.showDialog(
                                    this,
                                    this@OtpFragment.childFragmentManager,
                                    "unknown asn"
                                )
                            }
                        } else {
                            // Ordinary failures show the server message, if present, as a
                            // snackbar.
                            sendOtpResponse.data!!.message?.let {
                                AppConstants.showSnackbar(
                                    requireContext(),
                                    binding!!.root,
                                    it
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Enables and highlights the continue button once the field holds more than three characters,
     * e.g. "123" stays grey and disabled and "1234" becomes active; otherwise it restores the
     * disabled style.
     */
    private fun updateContinueButton() {
        binding!!.apply {
            if (otpEt.length() > 3) {
                otpContinueBtn.apply {
                    setBackgroundResource(R.drawable.background_accent_radius_100)
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                    setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.outline_keyboard_arrow_right_24,
                        0
                    )
                    isEnabled = true
                }
            } else {
                otpContinueBtn.apply {
                    setBackgroundResource(R.drawable.background_grey_radius_100)
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.c_eight))
                    setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.baseline_arrow_forward_24,
                        0
                    )
                    isEnabled = false
                }
            }
        }
    }

    /**
     * Shows the timer, hides the resend link and anchors the chronometer to the stored end time;
     * each tick compares that end time with elapsedRealtime.
     */
    private fun startCountdown() {
        binding!!.apply {
            wrongOtpCode.visibility = if (homeViewModel.wrongOtp) View.VISIBLE else View.GONE
            resendOtpTv.visibility = View.GONE
            otpTimer.visibility = View.VISIBLE

            otpTimer.apply {
                if (homeViewModel.countdownEnd == 0L) {
                    // elapsedRealtime is used because it keeps counting through sleep and is
                    // unaffected by wall-clock changes; the end is 60000 ms ahead.
                    homeViewModel.countdownEnd = SystemClock.elapsedRealtime() + 60000
                }
                base = homeViewModel.countdownEnd
                println("CountdownTimer:-$base")
                onChronometerTickListener =
                    Chronometer.OnChronometerTickListener { chronometer ->
                        val remainingTimeInMillis = homeViewModel.countdownEnd - SystemClock.elapsedRealtime()
                        // When the end time has passed, the timer stops and the resend link
                        // replaces it.
                        if (remainingTimeInMillis <= 0) {
                            chronometer.stop()
                            countdownActive = false
                            resendOtpTv.visibility = View.VISIBLE
                            otpTimer.visibility = View.GONE
                        }
                    }
                start()
            }
        }
    }

    /**
     * With no support URL it opens an email whose body holds device details, otherwise it opens
     * the URL in the web view destination. The phone line is added only when isSupportScreen is
     * true, which this screen never passes.
     */
    private fun handleSupportAction(mobileNumber: String, isSupportScreen: Boolean) {
        if (homeViewModel.supportUrl.isNullOrEmpty()) {
            // Day-month-year pattern with abbreviated month name, using the default locale.
            val currentDate = SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().time)
            AppConstants.sendEmail(
                requireContext(),
                mobileNumber, StringBuilder().apply {
                if (isSupportScreen) {
                    append("My phone number : $phoneNumberText ")
                }
                append("\n\n\n\nDo not erase the information below -\n")
                append("\nTavrin App version : ${appInfo.versionName()}")
                append("\nAndroid version : ${Build.VERSION.SDK_INT}")
                append("\nDevice : ${appInfo.deviceName()}")
                append("\nDate : $currentDate")
            }.toString()
            )
        } else {
            navController.navigate(WebViewDirections(homeViewModel.supportUrl!!))
        }
    }

    /**
     * Hides the keyboard, then sends the trimmed code only when it is exactly four characters,
     * together with the number, phone code and AppsFlyer id.
     */
    private fun verifyOtp() {
        binding!!.apply {
            val otp = otpEt.text.toString().trim()
            val context = requireContext()
            // Keyboard hiding is wrapped so a failure there cannot block verification.
            try {
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    otpEt.windowToken,
                    0
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Codes of any other length are silently ignored, though the button already enables at
            // four characters.
            if (otp.length == 4) {

                val map = hashMapOf<String, Any>(
                    "mobile_number" to homeViewModel.mobileNumber,
                    "otp" to otp,
                    "appsflyer_id" to (eventLogger.appsFlyerLib.getAppsFlyerUID(eventLogger.context) ?: ""),
                    "phone_code" to "${
                        homeViewModel.phoneCodeText.substring(
                            homeViewModel.phoneCodeText.indexOf('+')
                        )
                    }"
                )

                // Same -1 rule as in requestOtp for leaving out phone_code_id.
                if (homeViewModel.phoneCodeId != -1) {
                    map["phone_code_id"] = homeViewModel.phoneCodeId.toString()
                }
                otpViewModel.repository.verifyOtp(
                    map
                ).asLiveData().observe(viewLifecycleOwner) { otpSuccessResponse ->
                    when (otpSuccessResponse) {
                        is ApiResponse.Error -> {
                            binding!!.progressBar.visibility = View.GONE
                            // As with the send call, only backend errors with text are shown.
                            if (otpSuccessResponse.errorResponse.is_backend_error) {
                                val message = otpSuccessResponse.errorResponse.message
                                if (!message.isNullOrEmpty()) {
                                    AppConstants.showSnackbar(
                                        requireContext(),
                                        binding!!.root,
                                        message
                                    )
                                }
                            }
                        }

                        is ApiResponse.Loading -> {
                            binding!!.progressBar.visibility = View.VISIBLE
                        }

                        is ApiResponse.Success -> {
                            // The progress bar is hidden on success; this branch does nothing
                            // else.
                            binding!!.progressBar.visibility = View.GONE

                        }
                    }
                }


            }
        }
    }
}
