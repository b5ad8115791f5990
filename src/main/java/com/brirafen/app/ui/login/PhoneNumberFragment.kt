/*
 * Runs the phone-number login screen: it fills the number field from the platform phone-number
 * hint, loads the country codes and builds the OTP request. The Continue listener calls
 * prepareAndSendOtp, which hands the map to sendOtpWithDeviceInfo; that adds locale, screen and
 * device fields, may first fetch an App Check token, then calls sendOtp. sendOtp observes the
 * repository result and passes each response, with the same map and key strings, to
 * OtpSendResponseHandler. The binding exists only between onViewCreated and onDestroyView, so the
 * async steps check _binding before touching views.
 */
package com.brirafen.app.ui.login

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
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
import app.chat.AnalyticsManager
import app.dialogs.ListDialogFragment
import app.dialogs.MessageSheet
import app.login.ContinueButtonClickListener
import app.login.OtpSendResponseHandler
import app.login.PhoneCodeClickListener
import app.login.PhoneNumberResponseHandler
import app.login.TokenFailureFallback
import app.webview.BaseHiltFragment
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.appcheck.FirebaseAppCheck
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.login.SendOtpResponse
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.PhoneNumberViewModel
import java.util.Arrays
import java.util.Locale
import java.util.TimeZone

/**
 * Phone-number login step: picks the country code, validates the number (ContinueButtonClickListener)
 * and sends the OTP request; OtpSendResponseHandler routes to the OTP or banned screen.
 */
class PhoneNumberFragment : BaseHiltFragment(25) {

    /**
     * Scoped to this fragment, so phone codes and OTP requests go through a view model that ends
     * with it.
     */
    private val phoneNumberViewModel: PhoneNumberViewModel by viewModels<PhoneNumberViewModel>()
    /**
     * Shared with the activity; countryLabel, isSyncing and the profile flags set here are read by
     * other screens.
     */
    val homeViewModel: HomeViewModel by activityViewModels<HomeViewModel>()
    var genericBottomDialog = MessageSheet()
    var genericListDialog = ListDialogFragment()
    lateinit var dataStore: DataStore
    lateinit var eventLogger: AnalyticsManager
    // False while the screen is paused, so late callbacks don't touch it.
    var isActive: Boolean = false
    lateinit var navController: NavController
    private var _binding: PhoneNumberFragmentBinding? = null
    /**
     * Throws if read before onViewCreated or after onDestroyView; callbacks that may arrive late
     * use _binding instead.
     */
    val binding: PhoneNumberFragmentBinding get() = _binding!!

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment reaches STARTED.
     */
    val phoneHintLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            // The picked number arrives with its country code; the field takes the national part.
            try {
                val number = Identity.getSignInClient(requireActivity()).getPhoneNumberFromIntent(result.data)
                // Takes the label from its '+' onward, so a label such as "India +91" yields
                // "+91"; a label without '+' gives substring(-1), which throws into the catch
                // below.
                val code = homeViewModel.countryLabel!!.substring(homeViewModel.countryLabel!!.indexOf('+'))
                _binding?.phoneEditText?.setText(number.removePrefix(code))
            } catch (e: Exception) {
                Log.e("phoneNumberChooser", e.message.toString())
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Asks for the hint intent as soon as the fragment is created; on success the intent is
        // passed to PhoneNumberResponseHandler with 0, and any exception is only logged.
        try {
            val hintRequest = GetPhoneNumberHintIntentRequest.builder().build()
            Identity.getSignInClient(requireActivity()).getPhoneNumberHintIntent(hintRequest)
                .addOnSuccessListener { PhoneNumberResponseHandler(this, 0).invoke(it) }
        } catch (e: Exception) {
            Log.e("phoneNumberChooser", e.message.toString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not kept alive while the fragment itself
        // remains.
        this._binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this._binding = PhoneNumberFragmentBinding.bind(view)
        this.navController = findNavController()
        val window = this.requireActivity().window
        // With decor fitting system windows, the layout sits below the status bar, which is then
        // made visible.
        WindowCompat.setDecorFitsSystemWindows(window, true)
        val controller = WindowInsetsControllerCompat(this.requireActivity().window, this.binding.root)
        controller.show(WindowInsetsCompat.Type.statusBars())
        // Observed with viewLifecycleOwner, so the code list stops arriving once the view is
        // destroyed; PhoneNumberResponseHandler with 1 receives each result.
        this.phoneNumberViewModel.repository.getPhoneCodes()
            .asLiveData().observe(
                this.viewLifecycleOwner,
                Observer(PhoneNumberResponseHandler(this, 1))
            )
        val countryCode: String? = this.homeViewModel.countryLabel
        this.binding.resendButton.setText(countryCode)
        this.binding.phoneEditText.requestFocus()
        val imm = this.requireContext()
            .getSystemService("input_method") as InputMethodManager
        imm.showSoftInput(this.binding.phoneEditText, 1)
        this.binding.resendButton.setOnClickListener(PhoneCodeClickListener(this))
        this.binding.continueButton.setOnClickListener(ContinueButtonClickListener(this))
        // The overlay swallows taps while a request runs.
        this.binding.loadingOverlay.setOnClickListener {}
        // Both flags are reset each time this screen's view is created.
        this.homeViewModel.hasLoadedProfile = false
        this.homeViewModel.isUploadingImage = false
        // The dialog writes the picked code into the view model; show it when the dialog closes.
        childFragmentManager.registerFragmentLifecycleCallbacks(PickedCodeUpdater(this), false)
    }

    override fun onResume() {
        super.onResume()
        // Passes true to PhoneNumberResponseHandler with 2 on resume; onPause passes false.
        PhoneNumberResponseHandler(this, 2).invoke(true)
    }

    override fun onPause() {
        super.onPause()
        PhoneNumberResponseHandler(this, 2).invoke(false)
    }

    /** Shows the country label picked in the phone-code dialog once that dialog's view goes. */
    class PickedCodeUpdater(private val fragment: PhoneNumberFragment) :
        androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
        /**
         * Fires for every child fragment, so only ListDialogFragment views update the button, and
         * the safe calls skip the update if this fragment's view is already gone.
         */
        override fun onFragmentViewDestroyed(fm: androidx.fragment.app.FragmentManager, f: androidx.fragment.app.Fragment) {
            if (f is ListDialogFragment) fragment._binding?.resendButton?.text = fragment.homeViewModel.countryLabel
        }
    }

    /** Continue's entry point: adds the device details and sends the OTP request, signed. */
    fun prepareAndSendOtp(params: HashMap<String, String?>) {
        // The cast is unchecked: null values in params stay in the map although its type now says
        // Any.
        @Suppress("UNCHECKED_CAST")
        sendOtpWithDeviceInfo(params as HashMap<String, Any>, "YOUR_SIGNING_KEY", "YOUR_SECRET_HERE", true)
    }

    fun sendOtpWithDeviceInfo(
        payload: HashMap<String, Any>,
        androidKey: String,
        iosKey: String,
        shouldShowLoader: Boolean
    ) {
        // Returns with nothing sent if the view is gone.
        if (this._binding == null) {
            return
        }

        // --- Screen resolution ---
        val density = resources.displayMetrics.density
        // Sizes are converted to dp and truncated; for example 1080 px at density 2.625 gives 411.
        val width = (resources.displayMetrics.widthPixels / density).toInt()
        val height = (resources.displayMetrics.heightPixels / density).toInt()
        // Multiplying the truncated dp back gives 411 × 2.625 = 1078.875, truncated to 1078, so
        // this can be a little smaller than widthPixels.
        val widthPx = (width * density).toInt()
        val heightPx = (height * density).toInt()

        // --- Language & timezone ---
        val languageCode: String = Locale.getDefault().getLanguage()
        val timezone: String = TimeZone.getDefault().getID()

        val cpuInfo = HashMap<String, Any>()
        // "device_model" holds the brand, while "device_name" joins manufacturer and model with a
        // space.
        cpuInfo.put("device_model", Build.BRAND)
        cpuInfo.put("device_name", Build.MANUFACTURER + " " + Build.MODEL)
        cpuInfo.put("system_name", "Android")
        cpuInfo.put("system_version", Build.VERSION.RELEASE)


        payload.put("language", languageCode)
        payload.put("timezone", timezone)
        payload.put("font_name", "TT-Commons")
        // Both sizes are sent as [width, height] lists.
        payload.put("screen_size", Arrays.asList<Int?>(width, height))
        payload.put("screen_resolution", Arrays.asList<Int?>(widthPx, heightPx))
        payload.put("cpu_info", cpuInfo)

        // If unknown ASN, attach an App Check token before sending the OTP
        if (this.homeViewModel.isSyncing) {
            val firebaseAppCheck = FirebaseAppCheck.getInstance()

            // A limited-use token is requested; on failure TokenFailureFallback gets the same
            // payload, keys, loader flag and 1.
            firebaseAppCheck.limitedUseAppCheckToken
                .addOnSuccessListener(OnSuccessListener { token ->
                    if (this._binding == null) return@OnSuccessListener
                    payload.put("app_check_device_token", token.token)
                    // The token is added to payload, the same map given to sendOtp.
                    this.sendOtp(payload, androidKey, iosKey, shouldShowLoader)
                })
                .addOnFailureListener(TokenFailureFallback(payload, this, androidKey, iosKey, shouldShowLoader, 1))
        } else {
            this.sendOtp(payload, androidKey, iosKey, shouldShowLoader)
        }
    }

    /**
     * Each call starts a new repository request and adds a new observer, so every response of that
     * request reaches its own OtpSendResponseHandler.
     */
    fun sendOtp(
        params: HashMap<String, *>,
        aesKey: String,
        aesIv: String,
        shouldShowLoader: Boolean
    ) {
        if (this._binding == null) return
        // params is cast back to a string map for the handler, so it sees the same map, device
        // fields included.
        @Suppress("UNCHECKED_CAST")
        this.phoneNumberViewModel.repository.sendOtp(
            params as HashMap<String, Any>,
            aesKey,
            aesIv,
            shouldShowLoader
        ).asLiveData().observe(
            this.viewLifecycleOwner,
            Observer { apiResponse ->
                @Suppress("UNCHECKED_CAST")
                OtpSendResponseHandler(this, params as HashMap<String, String?>, aesKey, aesIv, shouldShowLoader)
                    .invoke(apiResponse as ApiResponse<SendOtpResponse>)
            })
    }
}
