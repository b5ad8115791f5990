/*
 * Collects the basic onboarding details: first name, email, gender, date of birth and, while its
 * section is visible, location. It styles the next button as active only when every required field
 * is filled and the email matches a simple pattern. onViewCreated binds the layout, wires click
 * listeners and text watchers, creates the countdown timer and reads one value from the realtime
 * database once. requestLocation restarts that timer, builds the LocationRequest and fused client,
 * and checks device settings. startLocationUpdates reads both of those, so requestLocation must
 * run first, and hideLocationSection cancels the timer and drops location from validation.
 */
package com.brirafen.app.ui.onBoarding

import android.Manifest
import android.app.DatePickerDialog
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.webview.ExpiryCountdownTimer
import app.ui.onboarding.CallbackObserver
import app.webview.BaseHiltFragment
import com.brirafen.app.R
import app.chat.AnalyticsManager
import app.dialogs.ActionDialog
import app.dialogs.MessageSheet
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.OnboardingViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.Task
import app.ui.callbacks.LocationUpdateCallback
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentBasicInfoBinding
import app.ui.callbacks2.BasicInfoDelayListener
import app.chat.ui.EditActionClickListener
import app.ui.onboarding.BasicInfoAction
import app.ui.onboarding.BasicInfoClickListener
import app.ui.onboarding.LocationResultListener
import app.ui.onboarding.BasicInfoTextWatcher
import com.google.firebase.database.FirebaseDatabase
import java.util.Calendar
import javax.inject.Inject

@AndroidEntryPoint
class BasicInfoFragment : BaseHiltFragment(26) {

    /**
     * Backing view binding, which is non-null only between onViewCreated and onDestroyView.
     */
    var _binding: FragmentBasicInfoBinding? = null
    /**
     * Throws if read outside that window, so late callbacks go through _binding instead, as
     * hideLocationSection does.
     */
    val binding: FragmentBasicInfoBinding get() = _binding!!

    /**
     * Both are assigned only in requestLocation, and startLocationUpdates reads them, so calling
     * it first throws UninitializedPropertyAccessException.
     */
    lateinit var fusedLocationClient: FusedLocationProviderClient
    lateinit var mLocationRequest: LocationRequest
    /**
     * Kept so that startLocationUpdates can unregister the previous callback before it creates a
     * new one.
     */
    var locationCallback: LocationUpdateCallback? = null
    var locationRequested = false
    /**
     * Holds "Male", "Female" or null until a gender button is tapped, and null keeps the form
     * invalid.
     */
    var gender: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var datePickerDialog: DatePickerDialog? = null
    /**
     * Created in onViewCreated; until then, the safe calls in requestLocation and
     * hideLocationSection skip it.
     */
    var countDownTimer: ExpiryCountdownTimer? = null

    val onboardingViewModel: OnboardingViewModel by viewModels()

    @Inject
    lateinit var dataStore: DataStore

    lateinit var eventLogger: AnalyticsManager
    var invalidFieldValueDialog = MessageSheet()
    var geneicTwoBottonDialog = ActionDialog()

    @JvmField
    var shouldRequestLocation = true

    /**
     * Registered as property initializers because registration has to happen before the fragment
     * is created, and each launcher passes its results to LocationResultListener with a different
     * number.
     */
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions() as ActivityResultContract<Any, Any>, LocationResultListener(this, 0))

    val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult() as ActivityResultContract<Any, Any>, LocationResultListener(this, 2))

    /**
     * Highlights the chosen button with the light-yellow tint and primary text colour, clears the
     * other button's tint and restores its text colour, then revalidates the form.
     */
    fun updateGenderSelection(isMale: Boolean) {
        if (isMale) {
            gender = "Male"
            binding.genderMale.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.sunburtlightyellow, null))
            binding.genderMale.setTextColor(
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(resources, R.color.primarycolor, null)
                )
            )
            binding.genderFemale.backgroundTintList = null
            binding.genderFemale.setTextColor(
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.textcolor, null))
            )
        } else {
            gender = "Female"
            binding.genderMale.backgroundTintList = null
            binding.genderMale.setTextColor(
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.textcolor, null))
            )
            binding.genderFemale.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.sunburtlightyellow, null))
            binding.genderFemale.setTextColor(
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.primarycolor, null))
            )
        }
        updateSubmitButton()
    }

    /**
     * Values are trimmed, so input that is only whitespace counts as blank during validation.
     */
    val email: String
        get() = binding.email.text.toString().trim()
    val firstName: String
        get() = binding.firstName.text.toString().trim()
    val dob: String
        get() = binding.dob.text.toString().trim()
    val location: String
        get() = binding.location.text.toString().trim()
    /**
     * Passed by value when countDownTimer is built in onViewCreated, so later changes do not
     * affect a timer that already exists.
     */
    var timeoutMillis = 5000L
    val homeViewModel: HomeViewModel by activityViewModels()
    val calendar: Calendar = Calendar.getInstance()
    /**
     * Computed once, when the fragment instance is constructed, not each time it is read.
     */
    val currentYear = calendar.get(Calendar.YEAR)
    fun hideLocationSection() {
        // Goes through _binding so that a call arriving after onDestroyView does nothing instead
        // of throwing.
        _binding?.let {
            countDownTimer?.cancel()
            // Once this section is GONE, updateSubmitButton treats location as ready whatever its
            // text holds.
            it.locationContainer.visibility = View.GONE
            updateSubmitButton()
        }
    }

    // Restarts the timeout and asks the system to check the location settings.
    fun requestLocation() {
        // Cancelling before starting makes each repeated request run the countdown from its full
        // length.
        countDownTimer?.cancel()
        countDownTimer?.start()
        val request = LocationRequest.create()
        // Updates may arrive as often as once per second, at high-accuracy priority.
        request.fastestInterval = 1000L
        request.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest = request
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
            .setAlwaysShow(true)
        val task: Task<LocationSettingsResponse> = LocationServices.getSettingsClient(requireContext())
            .checkLocationSettings(builder.build())
        // Both listeners run when the asynchronous settings check completes, after this method has
        // returned: success goes to BasicInfoAction and failure to LocationResultListener.
        val action = BasicInfoAction(this, 1)
        task.addOnSuccessListener { action.invoke(it) }
            .addOnFailureListener(LocationResultListener(this, 1))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Dismissed here so that a date picker still on screen does not outlive the view.
        datePickerDialog?.dismiss()
    }

    fun updateSubmitButton() {
        // Location counts as ready when its section is not VISIBLE (GONE or INVISIBLE) or when it
        // holds non-blank text.
        val isLocationReady =
            binding.locationContainer.visibility != View.VISIBLE || location.isNotBlank()

        val isValid = firstName.isNotBlank()
                && email.isNotBlank()
                && !gender.isNullOrEmpty()
                && dob.isNotBlank()
                && isLocationReady

        val isEmailValid = email.matches(Regex("^[A-Z0-9a-z._+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$"))

        val finalValid = isValid && isEmailValid

        binding.nextButton.apply {
            if (finalValid) {
                setBackgroundResource(R.drawable.buttonbackground)
                // For two app names, checked against the appName string resource, the active style
                // uses primary-coloured text and the dark arrow; every other app uses white text
                // and the white arrow.
                if (context.getString(R.string.appName) == "Neetho" || context.getString(R.string.appName) == "Anbe") {
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.primarycolor))
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.continueyellow_dark, 0)
                } else {
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.continuewhite, 0)
                }
            } else {
                // Only appearance changes here, because the button's enabled state and click
                // listener are never touched.
                setTextColor(ContextCompat.getColor(requireContext(), R.color.inactivecolor))
                setBackgroundResource(R.drawable.button_inactive)
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.continueyellow, 0)
            }
        }
    }

    fun startLocationUpdates() {
        // Unregistering first means repeated calls never leave two callbacks receiving updates.
        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
        locationCallback = LocationUpdateCallback(this, 1)
        // Either fine or coarse permission is enough; with neither, the new callback is stored but
        // never registered.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            locationCallback?.let {
                fusedLocationClient.requestLocationUpdates(
                    mLocationRequest,
                    it,
                    Looper.getMainLooper()
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = FragmentBasicInfoBinding.bind(view)
        val action = BasicInfoAction(this, 0)
        // Tied to viewLifecycleOwner, so these shared activity events stop arriving after
        // onDestroyView.
        homeViewModel.uiEvent.observe(viewLifecycleOwner, CallbackObserver({ action.invoke(it) }, 29))
        // Runs once before any listener is attached, so an empty form starts with the inactive
        // style.
        updateSubmitButton()
        with(binding) {
            genderMale.setOnClickListener(BasicInfoClickListener(this@BasicInfoFragment, 0))
            genderFemale.setOnClickListener(BasicInfoClickListener(this@BasicInfoFragment, 1))
            dob.setOnClickListener(
                BasicInfoClickListener(this@BasicInfoFragment, 2)
            )
            location.setOnClickListener(
                EditActionClickListener(10, this@BasicInfoFragment, this)
            )
            firstName.addTextChangedListener(BasicInfoTextWatcher(this@BasicInfoFragment, 0))
            email.addTextChangedListener(BasicInfoTextWatcher(this@BasicInfoFragment, 1))
            dob.addTextChangedListener(BasicInfoTextWatcher(this@BasicInfoFragment, 2))
            location.addTextChangedListener(BasicInfoTextWatcher(this@BasicInfoFragment, 3))
            nextButton.setOnClickListener(BasicInfoClickListener(this@BasicInfoFragment, 3))
        }
        // Has to exist before any requestLocation call, because that method restarts it only
        // through a safe call.
        countDownTimer = ExpiryCountdownTimer(this, timeoutMillis)
        // Read a single time rather than observed, so later changes to this value never reach the
        // fragment.
        val remoteConfigRef = FirebaseDatabase.getInstance().reference.child("low_application").child("locationCountdownLimit")
        remoteConfigRef.addListenerForSingleValueEvent(BasicInfoDelayListener(this))
    }
}
