/*
 * Builds the home screen: a tabbed pager whose tab icons and badges come from the activity-wide
 * HomeViewModel, plus the one-time startup work run when the view is created. Location runs as a
 * chain: onResume checks permissions and may ask for them through permissionsLauncher,
 * checkLocationSettings checks device settings and may open the system dialog through
 * intentLauncher, and startLocationUpdates takes a single fix and hands it to the view model. The
 * view also listens on a realtime database node for the user's events and reloads the user's own
 * info when it changes. It sets up the billing client twice, once for purchases and once for plan
 * payments that are verified with the server. It routes the notification the activity was opened
 * with to a screen or a tab, and keeps one-time flags on HomeViewModel so a recreated view does
 * not repeat work already done.
 */
package com.dranorex.app.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging
import com.dranorex.app.R
import com.dranorex.app.data.dataStore.DataStore
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.databinding.FragmentHomeBinding
import com.dranorex.app.databinding.LayoutTabBadgeBinding
import com.dranorex.app.ui.adapters.HomePagerAdapter
import com.dranorex.app.ui.dialogs.InfoDialog
import com.dranorex.app.utils.BillingManager
import com.dranorex.app.utils.EventLogger
import com.dranorex.app.utils.isLocationServiceEnabled
import com.dranorex.app.utils.showSafely
import com.dranorex.app.viewmodels.HomeFragmentViewModel
import com.dranorex.app.viewmodels.HomeViewModel
import com.squareup.picasso.Picasso
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint
class HomeFragment : Fragment(R.layout.fragment_home) {

    /**
     * Activity-scoped, so it is shared with the activity's other fragments and outlives this
     * fragment's view; the one-time flags, the cached subscription data and the selected tab live
     * here.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()
    /**
     * Fragment-scoped view model, despite the name; it provides the repository and the calls that
     * update the token, the device info and the subscription data.
     */
    private val homeFragment: HomeFragmentViewModel by viewModels()

    // vars for location
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Assigned only in checkLocationSettings; startLocationUpdates reads it, so it must not run
     * before checkLocationSettings has run at least once.
     */
    private lateinit var mLocationRequest: LocationRequest
    /**
     * Non-null only while an update request is pending; the callback clears it after the first
     * usable fix.
     */
    private var locationCallback: LocationCallback? = null
    /**
     * Gates whether a received fix is passed to homeViewModel.updateLocation.
     */
    private var canUpdateLocation = true
    /**
     * Gates the snackbar shown for backend errors from the subscription request.
     */
    private var showErrors = true
    /**
     * Set when the user declines the turn-on-location dialog; after that, onResume returns early
     * for as long as this fragment instance lives, so the dialog is not shown again.
     */
    private var locationDialogDeclined = false

    /**
     * Both launchers are registered in init because registerForActivityResult has to be called
     * before the fragment is started; registering them later would throw.
     */
    private val intentLauncher: ActivityResultLauncher<IntentSenderRequest>
    private val permissionsLauncher: ActivityResultLauncher<Array<String>>

    @Inject
    lateinit var dialog: InfoDialog

    /**
     * Shown without a cancel option when an app update is required.
     */
    @Inject
    lateinit var updateAppDialog: InfoDialog

    /**
     * Carries the purchase token and product ID from the first billing setup to
     * BillingManager.handlePurchase.
     */
    private val purchaseLiveData = MutableLiveData<Pair<String, String>>()
    /**
     * Nullable so the observer can reset it to null after use; LiveData hands its last value to
     * every new observer, and the reset stops a recreated view from verifying the same payment
     * again.
     */
    private val paymentLiveData = MutableLiveData<Pair<String, String>?>()

    @Inject
    lateinit var dataStore: DataStore

    @Inject
    lateinit var eventLogger: EventLogger

    private lateinit var viewPagerAdapter: HomePagerAdapter
    /**
     * Lives only between onViewCreated and onDestroyView; the binding!! calls assume the view
     * exists.
     */
    private var binding: FragmentHomeBinding? = null
    private lateinit var navController: NavController
    /**
     * Created once per fragment instance and reused when the view is recreated.
     */
    private var valueEventListener: ValueEventListener? = null
    /**
     * Non-null exactly while valueEventListener is registered on it, which lets onViewCreated
     * avoid adding the listener twice.
     */
    private var eventsReference: DatabaseReference? = null

    init {
        // result of the system dialog that asks to turn on location
        intentLauncher =
            registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // The user turned location on, so updates can start; the request built in
                    // checkLocationSettings is already set.
                    startLocationUpdates()
                } else {
                    // The flag is set before onLocationDenied so the next onResume will not offer
                    // the dialog again.
                    locationDialogDeclined = true
                    onLocationDenied()
                }
            }
        // Notification permission is requested together with location, but only the two location
        // results decide the outcome; either fine or coarse is enough.
        permissionsLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
                if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
                    permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true
                ) {
                    checkLocationSettings()
                } else {
                    onLocationDenied()
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged each time this fragment instance is created, which includes recreation by the
        // system.
        eventLogger.logEvent("member_app_launch", true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops observers and callbacks from touching views of a destroyed
        // layout.
        binding = null
        // Removing the listener ends database reloads while there is no view; clearing the
        // reference lets the next onViewCreated attach the same listener again.
        eventsReference?.let {
            it.removeEventListener(valueEventListener!!)
        }
        eventsReference = null
    }

    override fun onResume() {
        super.onResume()
        // Runs after onViewCreated, so binding is set; the status bar gets dark icons on the light
        // home background colour.
        WindowInsetsControllerCompat(requireActivity().window, binding!!.root).isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources, R.color.f_six, null)

        // nothing to do after the location dialog was declined, or while the granted location
        // permission still matches the last known state
        if (!homeViewModel.shouldCheckLocation && (locationDialogDeclined ||
            ((ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) == homeViewModel.isLocationEnabled ||
                    (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) == homeViewModel.isLocationEnabled))
        ) {
            return
        }

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            // A permission is held, so no check is pending; whether location is on is decided in
            // checkLocationSettings.
            homeViewModel.shouldCheckLocation = false
            checkLocationSettings()
        } else if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            homeViewModel.shouldCheckLocation = false
            checkLocationSettings()
        } else {
            // Kept true so the next resume checks again even when the comparison above would
            // match.
            homeViewModel.shouldCheckLocation = true
            // The flag is cleared before the request because the permission dialog pauses and
            // resumes the fragment; onResume then runs again, and the cleared flag sends it to
            // onLocationDenied instead of asking again in a loop.
            if (homeViewModel.canAskPermissions) {
                homeViewModel.canAskPermissions = false
                permissionsLauncher.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                )
            } else {
                onLocationDenied()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentHomeBinding.bind(view)
        navController = findNavController()

        // LiveData may deliver during view teardown, so a missing binding is ignored; the shimmer
        // and the content are shown one at a time.
        homeViewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            val homeBinding = binding ?: return@observe
            homeBinding.shimmerParent.visibility = if (isLoading) View.VISIBLE else View.GONE
            homeBinding.homeParent.visibility = if (isLoading) View.GONE else View.VISIBLE
        }

        viewPagerAdapter = HomePagerAdapter(this)

        // First billing setup, with an empty product list; purchases it reports go through
        // purchaseLiveData to handlePurchase.
        BillingManager.setupBillingClient(
            requireContext(),
            homeViewModel.billingClient,
            emptyList(),
            false,
            true,
            false
        ) { purchaseToken, productId ->
            purchaseLiveData.postValue(purchaseToken to productId)
        }

        // Runs in the fragment's scope, not the view's, so the load can finish after the view is
        // destroyed.
        lifecycleScope.launch {
            homeViewModel.loadOwnInfo()
        }

        if (homeViewModel.isUpdateRequired) {
            updateAppDialog.isCancelable = false
            updateAppDialog.setDialogTitle("Update App")
            updateAppDialog.setDialogMessage("A new version of the app  is available and is required to continue, please click below to update to the latest version.")
            updateAppDialog.setButtonText("Update Now")
            updateAppDialog.onButtonClick = {
                updateAppDialog.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + updateAppDialog.requireContext().packageName)
                    )
                )
            }
            updateAppDialog.showSafely(childFragmentManager, "UpdateAppDialog")
        }

        // Tells whoever registered on the view model that the home screen is set up.
        homeViewModel.homeReadyListener?.onHomeReady()

        lifecycleScope.launch {
            homeViewModel.loadAppConfig()
        }

        // prefetch the spinner image into the cache
        val url_SpinningCircle = homeViewModel.spinningCircleUrl
        if (url_SpinningCircle != null) {
            Picasso.get().load(url_SpinningCircle).fetch()
        }

        // init tab-layout
        binding!!.viewPager.adapter = viewPagerAdapter
        // Swiping is off, so pages change only through tab taps or selectedTab.
        binding!!.viewPager.isUserInputEnabled = false
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        binding!!.viewPager.offscreenPageLimit = 5

        // Every tab gets the badge layout as its custom view; updateTabBadge binds to that view
        // and needs it to be set.
        TabLayoutMediator(binding!!.tabLayout, binding!!.viewPager, true) { tab, _ ->
            tab.customView = LayoutTabBadgeBinding.inflate(layoutInflater).root
        }.attach()

        // the middle tab gets a little more room than the others
        val middleTab = binding!!.tabLayout.getChildAt(0).let {
            it as LinearLayout
        }.getChildAt(2).let {
            it as LinearLayout
        }

        (middleTab.layoutParams as LinearLayout.LayoutParams).weight = 1.1f
        // Reassigning the same params requests a new layout, which is needed for the changed
        // weight to take effect.
        middleTab.layoutParams = middleTab.layoutParams as LinearLayout.LayoutParams

        // Badges are refreshed when a tab is selected, which includes selections made by the
        // selectedTab observer below.
        binding!!.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabBadge(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        val homeBinding = binding!!
        // getTabAt returns null for a position outside the tab count, so such a value is ignored.
        homeViewModel.selectedTab.observe(viewLifecycleOwner) { position ->
            homeBinding.tabLayout.getTabAt(position)?.select()
        }
        // The view model calls this after the counts change; it captures this view's binding and
        // is replaced each time the view is created.
        homeViewModel.onCountsUpdated = {
            for (index in 0 until homeBinding.tabLayout.tabCount) {
                homeBinding.tabLayout.getTabAt(index)?.let { updateTabBadge(it) }
            }
        }

        // listen for new events of this user
        if (valueEventListener === null) {
            // Firebase calls onDataChange once with the current data and again on every change, so
            // the user's info is reloaded at start and after each new event.
            valueEventListener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    lifecycleScope.launch {
                        homeViewModel.loadOwnInfo()
                    }
                }

                override fun onCancelled(error: DatabaseError) {}
            }
        }
        // Without a user ID nothing is listened to.
        val uid = homeViewModel.session.getUserId()
        if (uid != null) {
            if (eventsReference == null) {
                // Watches the events/<uid> node of the default database.
                eventsReference = FirebaseDatabase.getInstance().reference.root
                    .child("events/$uid")
                eventsReference!!.addValueEventListener(valueEventListener!!)
            }
        }

        purchaseLiveData.observe(viewLifecycleOwner) {
            // Only the token is passed on; the product ID is not used here.
            BillingManager.handlePurchase(it.first)
        }

        // verify Google Play payments with the server
        paymentLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                // Cleared before the request starts so this value is never handled twice.
                paymentLiveData.value = null
                val body = hashMapOf(
                    "purchase_token" to it.first,
                    "product_id" to it.second
                )

                // The Flow from the repository is observed as LiveData for the view's lifetime;
                // only errors with a message are shown, and success shows nothing.
                homeFragment.repository.verifyGooglePayment(body).asLiveData()
                    .observe(viewLifecycleOwner) { response ->
                        if (response is ApiResponse.Error) {
                            val message = response.errorResponse.message
                            if (!message.isNullOrEmpty()) {
                                Snackbar.make(binding!!.root, message, Snackbar.LENGTH_LONG).show()
                            }
                        }
                    }
            }
        }

        // handle the notification the app was opened with
        if (homeViewModel.shouldHandleIntent) {
            homeViewModel.shouldHandleIntent = false
            val intent = requireActivity().intent
            if (intent != null) {
                val extras = intent.extras
                if (extras != null) {
                    // TYPE picks the target; an unknown or empty type does nothing.
                    val type = extras.getString("TYPE")
                    val url: String?
                    if (!type.isNullOrEmpty()) {
                        when (type) {
                            "deep_link" -> {
                                // on-app-url-open
                                homeViewModel.shouldCheckLocation = false
                                url = extras.getString("NOTIFICATION_URL")
                                val notificationTitle = extras.getString("NOTIFICATION_TITLE")
                                // Opens in the in-app web view only when a title is also present,
                                // although the title itself is not passed on.
                                if (!url.isNullOrEmpty() && notificationTitle != null) {
                                    navController.navigate(
                                        R.id.webView,
                                        bundleOf("url" to url)
                                    )
                                }
                            }
                            "deep_link_out" -> {
                                // on-out-app-url-open
                                homeViewModel.shouldCheckLocation = false
                                url = extras.getString("NOTIFICATION_URL")
                                // Only URLs starting with "http" (this includes https) open
                                // outside the app; the activity then finishes, leaving the user in
                                // the browser.
                                if (!url.isNullOrEmpty() && url.startsWith("http")) {
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                    requireActivity().finish()
                                }
                            }
                            "video_call" -> {
                                homeViewModel.shouldCheckLocation = false
                                // toString on a missing extra gives the text "null", so the call
                                // screen gets that string instead of failing here.
                                val REFID = extras.get("REFID").toString()
                                val USER_NAME = extras.get("USER_NAME").toString()
                                val USER_IMAGE_URL = extras.get("USER_IMAGE_URL").toString()
                                val AGORA_ACCESS_TOKEN = extras.get("AGORA_ACCESS_TOKEN").toString()
                                val AGORA_APP_ID = extras.get("AGORA_APP_ID").toString()
                                val AGORA_CHANNEL_NAME = extras.get("AGORA_CHANNEL_NAME").toString()
                                val USER_ID = extras.get("USER_ID").toString()
                                val CALL_DURATION = extras.get("CALL_DURATION").toString()
                                val USER_AVATAR = extras.get("USER_AVATAR").toString()

                                // Incoming video call, hence isOutgoingCall false.
                                navController.navigate(
                                    R.id.start_video_call,
                                    bundleOf(
                                        "partner_ref_id" to REFID,
                                        "partner_name" to USER_NAME,
                                        "partner_avatar" to USER_IMAGE_URL,
                                        "channelName" to AGORA_CHANNEL_NAME,
                                        "appId" to AGORA_APP_ID,
                                        "token" to AGORA_ACCESS_TOKEN,
                                        "userId" to USER_ID,
                                        "isOutgoingCall" to false,
                                        "duration" to CALL_DURATION,
                                        "own_avatar" to USER_AVATAR
                                    )
                                )
                            }
                            "audio_call" -> {
                                homeViewModel.shouldCheckLocation = false
                                val REFID = extras.get("REFID").toString()
                                val USER_NAME = extras.get("USER_NAME").toString()
                                val USER_IMAGE_URL = extras.get("USER_IMAGE_URL").toString()
                                val AGORA_ACCESS_TOKEN = extras.get("AGORA_ACCESS_TOKEN").toString()
                                val AGORA_APP_ID = extras.get("AGORA_APP_ID").toString()
                                val AGORA_CHANNEL_NAME = extras.get("AGORA_CHANNEL_NAME").toString()
                                val USER_ID = extras.get("USER_ID").toString()
                                val CALL_DURATION = extras.get("CALL_DURATION").toString()
                                val USER_AVATAR = extras.get("USER_AVATAR").toString()
                                // This call type also passes the conversation and request IDs, and
                                // it names the partner key partner_refid, not partner_ref_id.
                                val conversationId = extras.get("conversation_id").toString()
                                val callRequestId = extras.get("request_id").toString()
                                // Goes to a different call destination from audio_call_new below.
                                navController.navigate(
                                    R.id.start_trivia_call,
                                    bundleOf(
                                        "partner_refid" to REFID,
                                        "partner_name" to USER_NAME,
                                        "partner_avatar" to USER_IMAGE_URL,
                                        "channelName" to AGORA_CHANNEL_NAME,
                                        "appId" to AGORA_APP_ID,
                                        "token" to AGORA_ACCESS_TOKEN,
                                        "userId" to USER_ID,
                                        "isOutgoingCall" to false,
                                        "duration" to CALL_DURATION,
                                        "own_avatar" to USER_AVATAR,
                                        "conversation_id" to conversationId,
                                        "request_id" to callRequestId
                                    )
                                )
                            }
                            "audio_call_new" -> {
                                homeViewModel.shouldCheckLocation = false
                                val REFID = extras.get("REFID").toString()
                                val USER_NAME = extras.get("USER_NAME").toString()
                                val USER_IMAGE_URL = extras.get("USER_IMAGE_URL").toString()
                                val AGORA_ACCESS_TOKEN = extras.get("AGORA_ACCESS_TOKEN").toString()
                                val AGORA_APP_ID = extras.get("AGORA_APP_ID").toString()
                                val AGORA_CHANNEL_NAME = extras.get("AGORA_CHANNEL_NAME").toString()
                                val USER_ID = extras.get("USER_ID").toString()
                                val CALL_DURATION = extras.get("CALL_DURATION").toString()
                                val USER_AVATAR = extras.get("USER_AVATAR").toString()

                                navController.navigate(
                                    R.id.start_audio_call,
                                    bundleOf(
                                        "partner_ref_id" to REFID,
                                        "partner_name" to USER_NAME,
                                        "partner_avatar" to USER_IMAGE_URL,
                                        "channelName" to AGORA_CHANNEL_NAME,
                                        "appId" to AGORA_APP_ID,
                                        "token" to AGORA_ACCESS_TOKEN,
                                        "userId" to USER_ID,
                                        "isOutgoingCall" to false,
                                        "duration" to CALL_DURATION,
                                        "own_avatar" to USER_AVATAR
                                    )
                                )
                            }
                            "message" -> {
                                // postValue applies later on the main thread, and the selectedTab
                                // observer then selects tab 3; invitation and likes both select
                                // tab 2.
                                homeViewModel.selectedTab.postValue(3)
                            }
                            "invitation" -> {
                                homeViewModel.selectedTab.postValue(2)
                            }
                            "likes" -> {
                                homeViewModel.selectedTab.postValue(2)
                            }
                        }
                    }
                }
            }
        }

        // Runs once per view model; the token and device info are only sent again after the
        // activity's view model is recreated.
        if (homeViewModel.shouldRefreshToken) {
            homeViewModel.shouldRefreshToken = false
            // store the current FCM token
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { instanceIdResult ->
                    dataStore.setValue(
                        DataStore.GCM_TOKEN,
                        instanceIdResult
                    )

                    // update uninstall token
                    eventLogger.appsFlyer.updateServerUninstallToken(
                        eventLogger.context,
                        instanceIdResult
                    )

                    // launchWhenStarted holds the call until the fragment is at least started.
                    lifecycleScope.launchWhenStarted {
                        homeFragment.updateFcmToken(instanceIdResult)
                    }
                }

            lifecycleScope.launchWhenStarted {
                homeFragment.updateDeviceInfo()
            }
        }

        // A successful result is cached on the view model, so later views skip the request.
        if (homeViewModel.subscriptionAndNotes == null) {
            homeFragment.getSubscriptionAndNotes().observe(viewLifecycleOwner) {
                when (it) {
                    is ApiResponse.Error -> {
                        // Only backend errors are shown, and only while showErrors is set.
                        if (showErrors && it.errorResponse.is_backend_error) {
                            val message = it.errorResponse.message
                            if (!message.isNullOrEmpty()) {
                                Snackbar.make(binding!!.root, message, Snackbar.LENGTH_LONG).show()
                            }
                        }
                    }
                    is ApiResponse.Loading -> {}
                    is ApiResponse.Success -> {
                        val data = it.data!!
                        homeViewModel.subscriptionAndNotes = data
                        // is_indian is checked first, then the recurring flag; show_weekly then
                        // picks the weekly or regular set. Example: is_indian false,
                        // show_recurring_google_productids true and show_weekly false give
                        // select_plans.googleplay_recurring_plans.
                        homeViewModel.subscriptionPlans =
                            if (data.is_indian) {
                                if (data.show_weekly) data.select_plans_weekly.cashfree_plans else data.select_plans.cashfree_plans
                            } else if (data.show_recurring_google_productids) {
                                if (data.show_weekly) data.select_plans_weekly.googleplay_recurring_plans else data.select_plans.googleplay_recurring_plans
                            } else {
                                if (data.show_weekly) data.select_plans_weekly.non_recurring_plans else data.select_plans.non_recurring_plans
                            }
                        // init billing client
                        val productIDs = homeViewModel.subscriptionPlans.map { plan ->
                            plan.product_id
                        }
                        // Second billing setup, with the chosen plans' product IDs; purchases it
                        // reports go through paymentLiveData to server verification.
                        BillingManager.setupBillingClient(
                            requireContext(),
                            homeViewModel.billingClient,
                            productIDs,
                            data.show_recurring_google_productids,
                            false,
                            false
                        ) { purchaseToken, productId ->
                            paymentLiveData.postValue(purchaseToken to productId)
                        }
                    }
                }
            }
        }
    }

    /**
     * Having a permission, location is first marked enabled; onLocationDenied turns this back when
     * the settings check fails without a fix.
     */
    private fun checkLocationSettings() {
        homeViewModel.isLocationEnabled = true
        homeViewModel.locationListener?.onLocationStatus(true)

        // Asks for updates every 2000 ms, no faster than every 1000 ms, at low-power priority;
        // this request is also what the settings check is made against.
        mLocationRequest = LocationRequest.create()
            .setInterval(2000)
            .setFastestInterval(1000)
            .setPriority(LocationRequest.PRIORITY_LOW_POWER)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())

        // On API 23 and above the settings client checks whether the device can serve this
        // request; below that, only the context's location-service check is used, and when it
        // fails nothing further happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val settingsClient = LocationServices.getSettingsClient(requireContext())
            val locationSettingsResponse = settingsClient.checkLocationSettings(
                LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest)
                    .setAlwaysShow(true)
                    .build()
            )
            locationSettingsResponse.addOnSuccessListener {
                startLocationUpdates()
            }
            locationSettingsResponse.addOnFailureListener { exception ->
                // let the user turn location on when the system can resolve it
                if (exception is ResolvableApiException) {
                    // The system dialog's result comes back in intentLauncher's callback in init.
                    intentLauncher.launch(IntentSenderRequest.Builder(exception.resolution).build())
                } else {
                    // A failure the user cannot fix from a dialog is treated like a denial.
                    onLocationDenied()
                }
            }
        } else {
            if (requireContext().isLocationServiceEnabled()) {
                startLocationUpdates()
            }
        }
    }

    /**
     * Records that location is off and notifies the view model's listener.
     */
    private fun onLocationDenied() {
        homeViewModel.isLocationEnabled = false
        homeViewModel.locationListener?.onLocationStatus(false)
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        // Takes the last of the delivered locations, stops listening after the first non-empty
        // result, ignores mocked locations, and sends the rest to the view model once the fragment
        // is started.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                if (locationResult.locations.isNotEmpty()) {
                    val location = locationResult.locations.lastOrNull()
                    if (location != null) {
                        // a single location is enough, stop listening
                        if (locationCallback != null) {
                            fusedLocationClient.removeLocationUpdates(locationCallback!!)
                            locationCallback = null
                        }

                        if (!location.isFromMockProvider) {
                            if (locationCallback != null) {
                                fusedLocationClient.removeLocationUpdates(locationCallback!!)
                                locationCallback = null
                            }

                            if (canUpdateLocation) {
                                lifecycleScope.launchWhenStarted {
                                    homeViewModel.updateLocation(location)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Checked again because this runs from callbacks after the permission request; with
        // neither permission granted nothing is requested.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        // A null looper makes the client deliver results on the calling thread's looper, here the
        // main thread.
        if (locationCallback != null) {
            fusedLocationClient.requestLocationUpdates(
                mLocationRequest,
                locationCallback!!,
                null
            )
        }
    }

    /**
     * Sets the icon and badge for a tab by position: tabs 0 and 1 have no badge, 2 shows invites,
     * 3 shows connections, and any later tab shows a profile warning. It binds to the custom view
     * set by the TabLayoutMediator.
     */
    private fun updateTabBadge(tab: TabLayout.Tab) {
        val tabBinding: LayoutTabBadgeBinding = LayoutTabBadgeBinding.bind(tab.customView!!)
        tabBinding.tabBadge.visibility = View.VISIBLE
        when (tab.position) {
            0 -> {
                tabBinding.tabIcon.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.selector_discover)
                )
                tabBinding.tabBadge.visibility = View.GONE
            }
            1 -> {
                tabBinding.tabIcon.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.selector_select)
                )
                tabBinding.tabBadge.visibility = View.GONE
            }
            2 -> {
                tabBinding.tabIcon.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.selector_invites)
                )
                // The background is cleared first, so without own info the badge gets no styled
                // background.
                tabBinding.tabBadge.background = null
                homeViewModel.ownInfo?.let {
                    tabBinding.tabBadge.background = ContextCompat.getDrawable(requireContext(), R.drawable.tab_text_background)
                    // Capped for display: 73 invites show as "50+", 50 shows as "50"; zero or
                    // fewer hides the badge.
                    tabBinding.tabBadge.text = if (it.total_invites_count > 50) "50+" else it.total_invites_count.toString()
                    tabBinding.tabBadge.visibility = if (it.total_invites_count <= 0) View.GONE else View.VISIBLE
                }
            }
            3 -> {
                tabBinding.tabIcon.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.selector_matches)
                )
                tabBinding.tabBadge.background = null
                homeViewModel.ownInfo?.let {
                    tabBinding.tabBadge.background = ContextCompat.getDrawable(requireContext(), R.drawable.tab_text_background)
                    // Connections are shown uncapped and hidden when zero or fewer.
                    tabBinding.tabBadge.text = it.total_connections_count.toString()
                    tabBinding.tabBadge.visibility = if (it.total_connections_count <= 0) View.GONE else View.VISIBLE
                }
            }
            else -> {
                tabBinding.tabIcon.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.selector_profile)
                )
                tabBinding.tabBadge.text = "!"
                tabBinding.tabBadge.background = ContextCompat.getDrawable(requireContext(), R.drawable.warning_text_background)
                // "!" shows only while the view model reports the profile as incomplete.
                tabBinding.tabBadge.visibility = if (!homeViewModel.isProfileIncomplete()) View.GONE else View.VISIBLE
            }
        }
    }
}
