package com.dranorex.app.ui.login

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.dranorex.app.R
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.login.SendOtpResponse
import com.dranorex.app.databinding.PhoneNumberFragmentBinding
import com.dranorex.app.ui.dialog.AppDialog
import com.dranorex.app.ui.dialog.GenericBottomDialog
import com.dranorex.app.utils.AppConstants
import com.dranorex.app.viewmodels.HomeViewModel
import com.dranorex.app.viewmodels.PhoneNumberViewModel
import java.util.Arrays
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.internal.Ref

class PhoneNumberFragment : BasePhoneNumberFragment(R.layout.phone_number_fragment) {

    private val phoneNumberViewModel: PhoneNumberViewModel by viewModels<PhoneNumberViewModel>()
    private val homeViewModel: HomeViewModel by activityViewModels<HomeViewModel>()
    lateinit var genericBottomDialog: GenericBottomDialog
    private var isFirstVisit: Boolean = true
    private lateinit var navController: NavController
    private var _binding: PhoneNumberFragmentBinding? = null
    private val binding: PhoneNumberFragmentBinding get() = _binding!!
    lateinit var phoneNumberListener: AppDialog

    /**
     * registerForActivityResult has to run before the fragment is created, which is why it sits in
     * a property initializer rather than in onCreate.
     */
    private val hintLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            PhoneHintResultCallback(this)
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any failure while building or launching the hint picker is only logged, so the number
        // can still be typed by hand.
        try {
            val hintRequest = HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build()

            val options =
                CredentialsOptions.Builder()
                    .forceEnableSaveDialog().build()

            val intent =
                Credentials.getClient(
                    this.requireContext(), options
                ).getHintPickerIntent(hintRequest)
            val intentSenderRequest =
                IntentSenderRequest.Builder(
                    intent.intentSender
                ).build()

            this.hintLauncher.launch(intentSenderRequest)
        } catch (e: Exception) {
            Log.e("phoneNumberChooser", e.message.toString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped so it does not outlive the view. Any later access through binding
        // throws until onViewCreated binds again.
        this._binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this._binding = PhoneNumberFragmentBinding.bind(view)
        this.navController = findNavController()
        this.homeViewModel.navigationEvents.observe(
            this.viewLifecycleOwner,
            Observer(NavigationEventHandler(this))
        )
        val window = this.requireActivity().window
        WindowCompat.setDecorFitsSystemWindows(window, true)
        val controller = WindowInsetsControllerCompat(this.requireActivity().window, this.binding.root)
        controller.show(WindowInsetsCompat.Type.statusBars())
        this.phoneNumberViewModel.getPhoneCodes()
            .asLiveData().observe(
                this.viewLifecycleOwner,
                Observer(PhoneCodesResponseHandler(this))
            )
        // The text comes from the activity-scoped view model, so a code picked or returned earlier
        // carries over to this screen.
        val countryCode: String = this.homeViewModel.phoneCodeText
        this.binding.phoneCodeTv.setText(countryCode)
        this.binding.phoneNumberEt.requestFocus()
        val imm = this.requireContext()
            .getSystemService("input_method") as InputMethodManager
        // The 1 is InputMethodManager.SHOW_IMPLICIT.
        imm.showSoftInput(this.binding.phoneNumberEt, 1)
        this.binding.phoneCodeTv.setOnClickListener(PhoneCodeClickListener(this))
        this.binding.phoneNumberContinueBtn.setOnClickListener(ContinueClickListener(this))
        this.binding.progressBar.setOnClickListener(ProgressBarClickListener.INSTANCE)
        // These flags are cleared each time the view is created, so a pending OTP state from an
        // earlier visit is not reused.
        this.homeViewModel.otpPending = false
        this.homeViewModel.resendEnabled = false
    }

    fun startOtpCountdown(payload: HashMap<String, Any>) {
        binding.progressBar.visibility = View.VISIBLE

        // The timer and its flag are both passed to the Remote Config listener. If the fetch has
        // not completed within 15 s, onFinish clears the flag and sends the request anyway, so the
        // OTP request is not held up by a slow fetch.
        val timerStarted = Ref.BooleanRef()
        timerStarted.element = true

        // Create the timer object first so we can access it in the callback
        val timer: CountDownTimer = object : CountDownTimer(15000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                timerStarted.element = false

                sendOtpWithDeviceInfo(
                    payload,
                    "AES_KEY_PLACEHOLDER",
                    "AES_IV_PLACEHOLDER",
                    true
                )
            }
        }
        timer.start()


        val remoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0)
            .build()

        // A zero minimum interval makes every fetchAndActivate go to the network instead of
        // reusing cached values.
        remoteConfig.setConfigSettingsAsync(configSettings)

        remoteConfig.fetchAndActivate().addOnCompleteListener(
            RemoteConfigFetchListener(timerStarted, timer, remoteConfig, this, payload)
        )
    }

    fun sendOtpWithDeviceInfo(
        payload: HashMap<String, Any>,
        androidKey: String,
        iosKey: String,
        shouldShowLoader: Boolean
    ) {
        // This runs from the timer and from async callbacks, which can fire after onDestroyView.
        // Without this check, the binding getter would throw.
        if (this._binding == null) {
            return
        }

        // --- Screen resolution ---
        val width = AppConstants.screenWidth
        val height = AppConstants.screenHeight
        val density = AppConstants.displayMetrics.density
        // Each dimension is scaled by density and truncated by toInt. For example, 360 × 2.75 =
        // 990 and 411 × 2.625 = 1078.875 → 1078.
        val widthPx = (width * density).toInt()
        val heightPx = (height * density).toInt()

        // --- Language & timezone ---
        val languageCode: String = Locale.getDefault().getLanguage()
        val timezone: String = TimeZone.getDefault().getID()

        val cpuInfo = HashMap<String, Any>()
        cpuInfo.put("device_model", Build.BRAND)
        cpuInfo.put("device_name", Build.MANUFACTURER + " " + Build.MODEL)
        cpuInfo.put("system_name", "Android")
        cpuInfo.put("system_version", Build.VERSION.RELEASE)


        // The payload map is changed in place. The same map, with these keys already set, is
        // handed on to the App Check and retry listeners.
        payload.put("language", languageCode)
        payload.put("timezone", timezone)
        payload.put("font_name", "TT-Commons")
        payload.put("screen_size", Arrays.asList<Int?>(width, height))
        payload.put("screen_resolution", Arrays.asList<Int?>(widthPx, heightPx))
        payload.put("cpu_info", cpuInfo)

        // If unknown ASN, attach an App Check token before sending the OTP
        if (this.homeViewModel.isUnknownAsn) {
            val firebaseAppCheck = FirebaseAppCheck.getInstance()

            firebaseAppCheck.limitedUseAppCheckToken
                .addOnSuccessListener(OnSuccessListener { token ->
                    payload.put("app_check_device_token", token.token)
                    this.sendOtp(payload, androidKey, iosKey, shouldShowLoader)
                })
                .addOnFailureListener(AppCheckFailureListener(payload, this, androidKey, iosKey, shouldShowLoader))
        } else {
            this.sendOtp(payload, androidKey, iosKey, shouldShowLoader)
        }
    }

    fun sendOtp(
        params: HashMap<String, Any>,
        aesKey: String,
        aesIv: String,
        shouldShowLoader: Boolean
    ) {
        // Each call collects a new flow with an observer tied to the view lifecycle, so updates
        // stop once the view is destroyed.
        this.phoneNumberViewModel.sendOtp(
            params,
            aesKey,
            aesIv,
            shouldShowLoader
        ).asLiveData().observe(
            this.viewLifecycleOwner,
            Observer { apiResponse ->
                if (apiResponse is ApiResponse.Loading) {
                    this.binding.progressBar.visibility = View.VISIBLE
                } else if (apiResponse is ApiResponse.Success<*>) {
                    this.binding.progressBar.visibility = View.GONE
                    // On success, the country code shown is replaced by the one the server
                    // returns, when it appears in the loaded code list. The countdown state is
                    // then reset before navigating to OTP entry.
                    if ((apiResponse.data as SendOtpResponse).status) {
                        val phoneCode = (apiResponse.data as SendOtpResponse).phone_code
                        this.homeViewModel.zendeskUrl =
                            (apiResponse.data as SendOtpResponse).zendesk_url
                        this.homeViewModel.mobileNumber =
                            (apiResponse.data as SendOtpResponse).mobile_number
                        val matchingPhoneCode = this.homeViewModel.phoneCodes
                            .firstOrNull { it.code == phoneCode }
                        if (matchingPhoneCode != null) {
                            val code = matchingPhoneCode.code
                            val shortName =
                                AppConstants.countryFlag(matchingPhoneCode.country_short_name)
                            val displayText = "$shortName $code"

                            this.homeViewModel.phoneCodeText = displayText
                        }

                        this.homeViewModel.flagCountdownStartElapsed = 0L
                        this.homeViewModel.otpPending = false
                        this.homeViewModel.resendEnabled = false
                        this.navController.navigate(
                            R.id.verify_otp,
                            Bundle()
                        )
                    } else {
                        val message = (apiResponse.data as SendOtpResponse).message
                        if (message != null) {
                            AppConstants.showSnackbar(
                                this.requireContext(),
                                this.binding.root,
                                message
                            )
                        }
                        this.homeViewModel.isUnknownAsn =
                            (apiResponse.data as SendOtpResponse).is_unknown_asn
                        // An unknown ASN with no message triggers a token fetch and a retry
                        // through the handler. The return skips the dialog and toast below.
                        if ((apiResponse.data as SendOtpResponse).is_unknown_asn &&
                            (apiResponse.data as SendOtpResponse).message.isNullOrEmpty()
                        ) {
                            val firebaseAppCheckInstance = FirebaseAppCheck.getInstance()
                            firebaseAppCheckInstance.limitedUseAppCheckToken
                                .addOnSuccessListener(
                                    OnSuccessListener(
                                        AppCheckTokenRetryHandler(params, this, aesKey, aesIv, shouldShowLoader)
                                    )
                                )
                                .addOnFailureListener(
                                    AppCheckRetryFailureListener(
                                        params,
                                        this,
                                        aesKey,
                                        aesIv,
                                        shouldShowLoader
                                    )
                                )
                            return@Observer
                        }
                        // An unknown ASN that has a message shows a bottom dialog. Only the other
                        // branch re-enables Continue.
                        if ((apiResponse.data as SendOtpResponse).is_unknown_asn) {
                            val dialog = this.genericBottomDialog
                            val title = "Oops!"
                            val content = (apiResponse.data as SendOtpResponse).message ?: ""
                            val buttonText = "Ok"
                            dialog.setTitle(title)
                            dialog.setMessage(content)
                            dialog.setButtonText(buttonText)
                            AppConstants.showDialog(dialog, this.childFragmentManager, "unknown asn")
                        } else {
                            this.binding.phoneNumberContinueBtn.isEnabled = true
                            AppConstants.showToast(
                                this,
                                (apiResponse.data as SendOtpResponse).message ?: ""
                            )
                        }
                    }
                } else if (apiResponse is ApiResponse.Error) {
                    this.binding.phoneNumberContinueBtn.isEnabled = true
                    this.binding.progressBar.visibility = View.GONE
                    // A snackbar is shown only for backend errors with a non-empty message. Other
                    // errors just restore the button and hide the progress bar.
                    if (apiResponse.errorResponse.is_backend_error) {
                        val message = apiResponse.errorResponse.message
                        if (!message.isNullOrEmpty()) {
                            AppConstants.showSnackbar(
                                this.requireContext(),
                                this.binding.root,
                                message
                            )
                        }
                    }
                }
            })
    }
}
