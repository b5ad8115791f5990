/*
 * Collects a first onboarding step's name, email, gender, date of birth and optional location, and
 * restyles the Next button as those inputs change. Text edits, gender taps, date picks and
 * location results all end in updateNextButton, which repaints the button; NextClickListener
 * re-runs the same checks before telling OnboardingViewModel that onboarding is complete. Tapping
 * the location field asks for permission if needed, then fetchLocation checks the device location
 * settings, possibly through a resolution dialog, and startLocationUpdates takes one fix and shows
 * the view model's formatted text. A refusal or failure on that path hides the location row, which
 * drops location from the required fields. A countdown whose length is read from a Firebase
 * database shows a retry hint when a lookup runs out of time.
 */
package com.dranorex.app.ui.onBoarding

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.dranorex.app.R
import com.dranorex.app.data.dataStore.DataStore
import com.dranorex.app.databinding.BasicInfoFragmentBinding
import com.dranorex.app.ui.common.BindingHelper
import com.dranorex.app.ui.common.ScreenHelper
import com.dranorex.app.utils.AppConstants
import com.dranorex.app.viewmodels.HomeViewModel
import com.dranorex.app.viewmodels.OnboardingViewModel
import java.text.DateFormat
import java.util.Calendar
import java.util.regex.Pattern
import javax.inject.Inject

class BasicInfoFragment : OnboardingBaseFragment(R.layout.basic_info_fragment) {

    /**
     * Set in onViewCreated and cleared in onDestroyView; every binding!! below therefore assumes
     * the view currently exists.
     */
    private var binding: BasicInfoFragmentBinding? = null
    private var bindingHelper: BindingHelper? = null
    private var viewHelper: ScreenHelper? = null


    /**
     * Both lateinit fields are assigned in fetchLocation, which is the only caller of
     * startLocationUpdates, so they are set before that method reads them.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var mLocationRequest: LocationRequest
    private var locationCallback: LocationCallback? = null
    private var locationPending = false

    /**
     * Stays null until a gender button is tapped, then holds "Male" or "Female"; null or empty
     * keeps the form incomplete.
     */
    private var gender: String? = null

    @Inject
    lateinit var dataStore: DataStore

    /**
     * Built on first tap and reused, so the dialog keeps its own picked date between openings.
     */
    private var datePickerDialog: DatePickerDialog? = null

    /**
     * Restarted by each fetchLocation and cancelled when the location row is hidden or the view is
     * destroyed; on finishing it only shows a retry Toast.
     */
    private var locationTimer: CountDownTimer? = null

    private val onboardingViewModel: OnboardingViewModel by viewModels()
    private val homeViewModel: HomeViewModel by activityViewModels()
    /**
     * Shared with the date picker: its initial date seeds the dialog and each pick writes back
     * into it before formatting.
     */
    private var calendar = Calendar.getInstance()
    private val currentYear = calendar.get(Calendar.YEAR)
    /**
     * Default countdown length, replaced by the remote value once the database read returns.
     */
    private var locationTimeoutMillis = 5000L
    private var isFirstRun = true

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),
            object : ActivityResultCallback<Map<String, Boolean>> {
                // A permission missing from the result map counts as denied; either fine or coarse
                // location is enough to continue.
                override fun onActivityResult(result: Map<String, Boolean>) {
                    val fineLocationGranted =
                        result[Manifest.permission.ACCESS_FINE_LOCATION] ?: false
                    val coarseLocationGranted =
                        result[Manifest.permission.ACCESS_COARSE_LOCATION] ?: false

                    if (fineLocationGranted || coarseLocationGranted) {
                        fetchLocation()
                    } else {
                        hideLocationContainer()
                    }
                }
            })

    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(),
            object : ActivityResultCallback<ActivityResult> {
                override fun onActivityResult(result: ActivityResult) {
                    // RESULT_OK means the user turned location on, so the settings check runs
                    // again; other result codes besides RESULT_CANCELED are ignored.
                    when (result.resultCode) {
                        Activity.RESULT_OK -> fetchLocation()
                        Activity.RESULT_CANCELED -> {
                            hideLocationContainer()
                        }
                    }
                }
            })

    inner class MaleClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            updateGenderSelection(true)
        }
    }

    inner class FemaleClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            updateGenderSelection(false)
        }
    }

    inner class DobClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The dialog's initial year, month and day come from calendar at the moment of the
            // first tap only.
            if (datePickerDialog == null) {
                datePickerDialog = DatePickerDialog(
                    requireContext(),
                    { _, year, month, dayOfMonth ->
                        calendar.set(year, month, dayOfMonth)
                        // Setting the text fires the dob doAfterTextChanged listener, which
                        // refreshes the Next button.
                        binding?.dob?.setText(DateFormat.getDateInstance().format(calendar.time))
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
            }
            datePickerDialog?.show()
        }
    }

    inner class LocationClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            locationPending = true

            val context: Context = requireContext()

            // With permission already held, the launcher is skipped and the result path of
            // permissionLauncher is reached directly through fetchLocation.
            if (!AppConstants.hasLocationPermission(context)) {
                permissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )
            } else {
                fetchLocation()
            }
        }
    }

    inner class NextClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

            // Checks that the trimmed name, email and date of birth are non-empty, that a gender
            // has been chosen, that the email is valid and that a visible location row is filled.
            if (firstNameText().isNotEmpty() && emailText().isNotEmpty() && !gender.isNullOrEmpty() && dobText().isNotEmpty()
                && emailText().isValidEmail() && (binding!!.locationContainer.visibility != View.VISIBLE || locationText().isNotEmpty())
            ) {
                // updateNextButton only restyles the button and never disables it, so an
                // incomplete form reaches this listener and is ignored here. Because each field is
                // trimmed first, isNotEmpty here matches the isNotBlank checks used for styling.
                onboardingViewModel.onBoardCompleted()
            }
        }
    }

    /**
     * The chosen button gets the c_six tint with white text and the other loses its tint and gets
     * nine_seven text, so exactly one looks selected after any tap.
     */
    private fun updateGenderSelection(isMaleSelected: Boolean) {
        if (isMaleSelected) {
            gender = "Male"
            binding!!.genderMale.backgroundTintList = ColorStateList.valueOf(
                ResourcesCompat.getColor(
                    resources, R.color.c_six, null
                )
            )
            binding!!.genderMale.setTextColor(
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        resources, R.color.white, null
                    )
                )
            )
            binding!!.genderFemale.backgroundTintList = null
            binding!!.genderFemale.setTextColor(
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        resources, R.color.nine_seven, null
                    )
                )
            )
        } else {
            gender = "Female"
            binding!!.genderMale.backgroundTintList = null
            binding!!.genderMale.setTextColor(
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        resources, R.color.nine_seven, null
                    )
                )
            )
            binding!!.genderFemale.backgroundTintList = ColorStateList.valueOf(
                ResourcesCompat.getColor(
                    resources, R.color.c_six, null
                )
            )
            binding!!.genderFemale.setTextColor(
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        resources, R.color.white, null
                    )
                )
            )
        }
        // Gender is one of the required fields, so the button styling must be recomputed after
        // each change.
        updateNextButton()
    }

    /**
     * These helpers read through binding!!, so they are only valid between onViewCreated and
     * onDestroyView.
     */
    private fun firstNameText() = binding!!.firstName.text.trim().toString()


    private fun locationText() = binding!!.location.text.trim().toString()

    private fun dobText() = binding!!.dob.text.trim().toString()
    private fun emailText() = binding!!.email.text.trim().toString()

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // The dialog is dismissed and dropped so it does not outlive the view it was opened from;
        // the next view builds a new one.
        datePickerDialog?.dismiss()
        datePickerDialog = null
        locationTimer?.cancel()
    }

    private fun fetchLocation() {
        // Cancel then start restarts the countdown from its full length even if a previous lookup
        // is still counting.
        locationTimer?.cancel()
        locationTimer?.start()
        // Low-power priority with 2000 ms interval and 1000 ms fastest interval; the same request
        // is used both for the settings check and for the updates.
        mLocationRequest = LocationRequest.create()
            .setInterval(2000)
            .setFastestInterval(1000)
            .setPriority(LocationRequest.PRIORITY_LOW_POWER)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())

        // From Android M on, the device location settings are checked first; setAlwaysShow asks
        // the resolution dialog to be shown when settings need a change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val builder = LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest)
                .setAlwaysShow(true)
                .build()

            val settingsClient =
                LocationServices.getSettingsClient(requireContext())
            val task = settingsClient.checkLocationSettings(builder)
            // Permission is checked again inside the success callback because the settings check
            // can finish after permissions changed.
            task.addOnSuccessListener {
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    startLocationUpdates()
                }
            }
            task.addOnFailureListener { e ->
                when ((e as ApiException).statusCode) {
                    // The resolution goes to settingsLauncher, whose RESULT_OK calls fetchLocation
                    // again, so a successful fix restarts the whole settings check.
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        val resolvableApiException = e as ResolvableApiException
                        settingsLauncher.launch(
                            IntentSenderRequest.Builder(
                                resolvableApiException.resolution
                            ).build()
                        )
                    } catch (sie: IntentSender.SendIntentException) {
                        hideLocationContainer()
                    }

                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> hideLocationContainer()
                    else -> hideLocationContainer()
                }
            }
        } else {
            // Before Android M no settings check is made; only the permission decides between
            // starting updates and hiding the row.
            val context: Context = (requireContext())
            val bool: Boolean = AppConstants.hasLocationPermission(context)

            if (bool) {
                startLocationUpdates()
            } else {
                hideLocationContainer()
            }
        }
    }

    /**
     * Hiding the row removes location from the required fields. Example: name, email, date and
     * gender set, row visible and empty gives the grey button; after hiding, the same inputs give
     * the accent button.
     */
    fun hideLocationContainer(){
        // Settings and location callbacks can arrive after the view is gone, so nothing is touched
        // without a binding.
        if (binding != null) {
            locationTimer?.cancel()
            binding!!.locationContainer.visibility = View.GONE
            updateNextButton()
        }
    }

    private fun startLocationUpdates() {
        // Any earlier callback is unregistered first so only one registration is ever active.
        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                val locations = locationResult.locations


                // An empty batch is treated as a failed lookup and hides the location row.
                if (locations.isNotEmpty()) {
                    // The last entry of the batch is used as the fix.
                    val location = locations.lastOrNull()
                    if (location != null) {
                        // The callback unregisters and clears itself on the first usable fix, so
                        // each lookup yields at most one location.
                        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
                        locationCallback = null

                        try {
                            // viewLifecycleOwner throws if the view is already destroyed; the
                            // catch turns that into a printed stack trace instead of a crash.
                            val owner = viewLifecycleOwner
                            onboardingViewModel.getFormattedLocation(location)
                                .observe(owner) { formattedLocation ->
                                    binding?.location?.text = formattedLocation
                                    binding?.locationContainer?.visibility = View.VISIBLE
                                    updateNextButton()
                                }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                } else {
                    hideLocationContainer()
                }
            }
        }


        // Without fine or coarse permission the method returns quietly after building the
        // callback, so no updates are requested.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        locationCallback?.let {
            fusedLocationClient.requestLocationUpdates(
                mLocationRequest, it, null
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = BasicInfoFragmentBinding.bind(view)

        // Location data from the activity-scoped HomeViewModel is observed only to restyle the
        // Next button.
        homeViewModel.locationData.observe(viewLifecycleOwner) {
            updateNextButton()
        }
        // Called once up front so the button starts in the style matching the empty form.
        updateNextButton()

        binding!!.genderMale.setOnClickListener(MaleClickListener())
        binding!!.genderFemale.setOnClickListener(FemaleClickListener())

        binding!!.dob.setOnClickListener(DobClickListener())

        binding!!.location.setOnClickListener(LocationClickListener())

        binding!!.firstName.doAfterTextChanged { updateNextButton() }

        binding!!.email.doAfterTextChanged { updateNextButton() }

        binding!!.dob.doAfterTextChanged { updateNextButton() }

        binding!!.location.doAfterTextChanged { updateNextButton() }

        binding!!.next.setOnClickListener(NextClickListener())

        // Default timer using the 5000 ms length, ticking each second with no per-tick work, in
        // place until the remote value arrives.
        locationTimer = object : CountDownTimer(locationTimeoutMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                Toast.makeText(
                    context,
                    "Click \"use current location option\" again",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // The countdown length for location lookups is read once from the remote database.
        val db = FirebaseDatabase.getInstance().reference.h()
            .child("low_application").child("locationCountdownLimit")
        db.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A missing or null value falls back to 5000 ms; a value such as 8000 gives an
                // eight-second countdown.
                locationTimeoutMillis = snapshot.getValue(Long::class.java) ?: 5000L
                // The timer is rebuilt because a CountDownTimer's length is fixed when it is
                // constructed.
                locationTimer = object : CountDownTimer(locationTimeoutMillis, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        Toast.makeText(
                            context,
                            "Click \"use current location option\" again",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            // On a failed read the default timer stays in place.
            override fun onCancelled(error: DatabaseError) {

            }
        })


    }

    private fun String.isValidEmail(): Boolean {
        val emailPattern = Pattern.compile(
            "^[A-Z0-9a-z._-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$"
        )
        return emailPattern.matcher(this).matches()
    }

    /**
     * The field rule matches NextClickListener's check; the location row counts only while it is
     * visible.
     */
    private fun updateNextButton() {
        val isFieldsNotBlank = !firstNameText().isBlank() &&
                !emailText().isBlank() &&
                !gender.isNullOrEmpty() &&
                !dobText().isBlank() &&
                (binding!!.locationContainer.visibility != View.VISIBLE || locationText().isNotBlank())

        // Example: "user@site" fails because it has no dot-letters ending, so the button stays
        // grey even with all fields filled.
        val isEmailValid = emailText().isValidEmail()
        val isButtonEnabled = isFieldsNotBlank && isEmailValid

        val nextButton = binding!!.next
        // Only the background, text color and end arrow drawable change; the button stays
        // clickable in both states.
        if (isButtonEnabled) {
            nextButton.setBackgroundResource(R.drawable.background_accent_radius_100)
            nextButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            nextButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_next, 0)
        } else {
            nextButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_eight))
            nextButton.setBackgroundResource(R.drawable.background_grey_radius_100)
            nextButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0)
        }
    }




}
