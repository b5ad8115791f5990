/*
 * Runs the home screen: it binds the tab strip and pager, draws tab icons and count badges from
 * the activity-scoped HomeViewModel, and rechecks location permission and device settings on every
 * resume. It also keeps a realtime database listener on a per-user node. On creation it routes
 * notification extras from the launching intent to a tab, a web view, the browser or a call
 * screen. One-shot flags in HomeViewModel (handleLaunchIntent, shouldFetchFcmToken,
 * shouldRequestPermissions) are cleared as soon as they are read, so a recreated view does not
 * repeat that work. Ad id, installed-app and subscription requests go through
 * HomeFragmentViewModel's repository and are observed with the view lifecycle.
 * startLocationUpdates uses the request and client that requestLocationSettings assigns, so it
 * must run after it.
 */
package com.brirafen.app.ui.home

import app.callbacks.CallbackAdapter
import app.billing.TaggedHolder
import androidx.viewbinding.ViewBindings
import app.webview.BaseHiltFragment
import com.google.android.material.tabs.TabLayoutMediator
import app.webview.SettingsLinkAction
import app.webview.ObserverAdapter
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import app.chat.ui.HomePagerAdapter
import com.google.android.gms.location.LocationSettingsRequest
import app.dialogs.MessageBottomSheet
import app.ui.callbacks.HomeCallbacks
import app.ui.callbacks.HomeFragmentCallback
import app.ui.callbacks.initHomeFlags
import app.ui.callbacks.LocationUpdateCallback
import app.ui.callbacks.TabSelectionListener
import app.image.HomeBinding
import com.android.billingclient.api.QueryProductDetailsParams
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.chat.AnalyticsManager
import app.chat.AppUtils
import app.billing2.BillingManager
import kotlinx.coroutines.launch
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.CompetitorApps
import com.brirafen.app.data.response.pubnub.NotificationData
import com.brirafen.app.data.response.subscriptions.SubscriptionItem
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.app.viewmodels.HomeFragmentViewModel
import com.brirafen.app.viewmodels.HomeViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.location.LocationRequest
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessaging
import androidx.core.content.ContextCompat
import app.events.Utils
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.DatabaseReference
import java.io.BufferedReader
import java.io.InputStreamReader
import javax.inject.Inject
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.android.billingclient.api.BillingClient
import app.nav.args.StartAudioCall
import app.nav.args.StartTriviaCall
import app.nav.args.StartVideoCall

/**
 * Home screen hosting the main tabs.
 *
 * Handles location permissions, FCM token setup, realtime event listening,
 * ad id and competitor app reporting, and navigation from notification extras.
 */
class HomeFragment : BaseHiltFragment(3) {
    /**
     * Assigned in onViewCreated; onResume reads its root, which is safe because onResume always
     * follows view creation.
     */
    lateinit var binding: HomeBinding
    lateinit var navController: NavController

    /**
     * Shared with the host activity, so tab selection, location flags and launch flags outlive
     * this fragment's view and survive its recreation.
     */
    val homeViewModel: HomeViewModel by activityViewModels()
    val viewModel: HomeViewModel get() = homeViewModel
    /**
     * Scoped to this fragment; the code here uses it only to reach its repository for the ad id,
     * installed-app and subscription requests.
     */
    val homeFragmentViewModel: HomeFragmentViewModel by viewModels()

    /**
     * Created once per fragment instance and reused across view recreations, so the same object is
     * attached to and removed from eventChannel.
     */
    var socketListener: CallbackAdapter? = null
    /**
     * Non-null only while socketListener is attached; onViewCreated attaches only when this is
     * null, and onDestroyView resets it so the next view attaches again.
     */
    var eventChannel: DatabaseReference? = null

    lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Built in requestLocationSettings with balanced power accuracy and a 1000 ms interval;
     * startLocationUpdates reuses the same request.
     */
    lateinit var mLocationRequest: LocationRequest

    /**
     * Replaced with a new instance on every startLocationUpdates call.
     */
    var mLocationCallback: LocationUpdateCallback? = null

    var locationUpdatesRequested = false

    @Inject
    lateinit var dataStore: DataStore

    @Inject
    lateinit var updateAppDialog: MessageBottomSheet

    @Inject
    lateinit var eventLogger: AnalyticsManager

    lateinit var viewPagerAdapter: HomePagerAdapter

    val _navigationEvents = MutableLiveData<Any>()

    var firstLaunch: Boolean = true

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches the created state; results go to HomeCallbacks with tag 2.
     */
    val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult() as ActivityResultContract<Any, Any>, HomeCallbacks(this, 2))

    /**
     * Launched from onResume with the location and notification permissions; the granted map is
     * handed to HomeCallbacks with tag 3.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions() as ActivityResultContract<Any, Any>, HomeCallbacks(this, 3))

    /**
     * Builds a single product-details query from the server's subscription list and sends it to
     * the store client, but only when the shared BillingManager reports code 0; otherwise it only
     * logs the code.
     */
    fun queryProductDetails(source: String, isSubscription: Boolean, subscriptions: List<SubscriptionItem>) {
        if (BillingManager.instance?.code == 0) {
            // Each SubscriptionItem becomes one product, and all products share one type. For
            // example, ids "a" and "b" with isSubscription true give two products of type "subs".
            val productIds = subscriptions.map { it.product_id }
            val products = productIds.map { productId ->
                val productBuilder = QueryProductDetailsParams.Product.newBuilder()
                productBuilder.setProductId(productId)
                // "subs" and "inapp" are the string values of BillingClient.ProductType.SUBS and
                // INAPP.
                productBuilder.setProductType(if (isSubscription) "subs" else "inapp")
                productBuilder.build()
            }
            val paramsBuilder = QueryProductDetailsParams.newBuilder()
            paramsBuilder.setProductList(products)
            val params = paramsBuilder.build()
            // Reads the shared instance under the class lock and creates it if it is null, so the
            // call below always has a manager.
            val billingManager = synchronized(BillingManager::class.java) {
                if (BillingManager.instance == null) {
                    BillingManager.instance = BillingManager(0)
                }
                BillingManager.instance!!
            }
            // The manager's delegate must really be a BillingClient; any other type fails here
            // with a ClassCastException.
            val storeClient = billingManager.delegate as BillingClient
            // Returns at once; the results arrive later on ProductDetailsListener, which is given
            // this fragment and the caller's source string.
            storeClient.queryProductDetailsAsync(params, ProductDetailsListener(5, this, source))
            return
        }
        // Reached when the instance is null or its code is non-zero; a null instance logs the text
        // "null".
        Log.e("SplashActivity", "BillingErrorCode: " + BillingManager.instance?.code)
    }

    /**
     * Marks location as enabled in the shared view model and notifies its callback before the
     * device settings check has finished. The check then runs against the same request that
     * startLocationUpdates will use.
     */
    fun requestLocationSettings() {
        homeViewModel.isLocationEnabled = true
        homeViewModel.locationStateCallback?.update(true)
        val request = LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 1000L)
        mLocationRequest = request.build()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
        val settingsBuilder = LocationSettingsRequest.Builder()
        settingsBuilder.addLocationRequest(mLocationRequest)
        // setAlwaysShow asks the settings API to offer its enable-location dialog even if the user
        // declined it before.
        settingsBuilder.setAlwaysShow(true)
        val task = LocationServices.getSettingsClient(requireContext()).checkLocationSettings(
            settingsBuilder.build()
        )
        // Each outcome of the check goes to its own tagged handler: success to
        // HomeFragmentCallback tag 5, failure to HomeCallbacks tag 1.
        task.addOnSuccessListener { HomeFragmentCallback(this, 5).invoke(it) }
            .addOnFailureListener(HomeCallbacks(this, 1))
    }

    /**
     * Only flips the shared flag and notifies its callback; it does not call fusedLocationClient.
     */
    fun stopLocationUpdates() {
        homeViewModel.isLocationEnabled = false
        homeViewModel.locationStateCallback?.update(false)
    }

    /**
     * Requests updates when either fine or coarse permission is granted and delivers them on the
     * main looper. If neither is granted, the callback is still created but nothing is requested.
     */
    fun startLocationUpdates() {
        mLocationCallback = LocationUpdateCallback(this, 0)
        if (ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mLocationCallback?.let {
                fusedLocationClient.requestLocationUpdates(mLocationRequest, it, Looper.getMainLooper())
            }
        }
    }

    /**
     * Draws the icon and badge for one tab. Positions 0 and 1 never show a badge, 2 shows the
     * invite count, 3 shows the connection count, and any other position shows a "!" profile
     * warning.
     */
    fun setupTabIcon(tab: TabLayout.Tab, position: Int = tab.position) {
        // Needs the tab_item custom view already set; the mediator in onViewCreated sets it before
        // calling here.
        val customView = tab.customView!!
        val tabItemBinding = TabItemBinding.bind(customView)
        val tabBadge = tabItemBinding.tabBadge
        // Visible by default; each branch below hides or restyles the badge for its position.
        tabBadge.visibility = View.VISIBLE
        val tabIcon = tabItemBinding.tabIcon
        when (position) {
            0 -> {
                tabIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), 2131231410))
                tabBadge.visibility = View.GONE
            }

            1 -> {
                tabIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), 2131231414))
                tabBadge.visibility = View.GONE
            }

            2 -> {
                tabIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), 2131231411))
                tabBadge.background = null
                val ownInfo = homeViewModel.ownInfo
                if (ownInfo != null) {
                    tabBadge.background = ContextCompat.getDrawable(requireContext(), 2131231442)
                    // Counts are capped for display. For example, 37 shows "37", while 51 or more
                    // shows "50+".
                    tabBadge.text = if (ownInfo.total_invites_count <= 50) {
                        ownInfo.total_invites_count.toString()
                    } else {
                        "50+"
                    }
                    // A count of zero or below hides the badge, even though its text was just set.
                    tabBadge.visibility = if (ownInfo.total_invites_count <= 0) View.GONE else View.VISIBLE
                }
            }

            3 -> {
                tabIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), 2131231412))
                tabBadge.background = null
                val ownInfo = homeViewModel.ownInfo
                if (ownInfo != null) {
                    tabBadge.background = ContextCompat.getDrawable(requireContext(), 2131231442)
                    tabBadge.text = if (ownInfo.total_connections_count <= 50) {
                        ownInfo.total_connections_count.toString()
                    } else {
                        "50+"
                    }
                    tabBadge.visibility = if (ownInfo.total_connections_count <= 0) View.GONE else View.VISIBLE
                }
            }

            else -> {
                tabIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), 2131231413))
                tabBadge.text = "!"
                tabBadge.background = ContextCompat.getDrawable(requireContext(), R.drawable.tab_text_background)
                val model = homeViewModel
                // Stays visible while the profile is not loaded or percentageComplete is null. For
                // example, a loaded profile at 99.9 gives toInt() 99, so the badge stays visible.
                val profileCompletion = model.percentageComplete
                // The warning badge is hidden once the value reaches 100
                tabBadge.visibility = if (model.isProfileLoaded
                    && profileCompletion != null && profileCompletion.toInt() >= 100
                ) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    /**
     * Logs the launch screen view once per fragment creation, not on each view recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventLogger.trackScreenViewWithSessionDepth("member_app_launch")
    }

    /**
     * Detaches the realtime listener and clears the reference so the next onViewCreated subscribes
     * again; socketListener itself is kept for reuse.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        eventChannel?.removeEventListener(socketListener!!)
        eventChannel = null
    }

    /**
     * Sets a black status bar with light icons, then decides whether to run the location flow
     * again or skip it.
     */
    override fun onResume() {
        super.onResume()
        val window = requireActivity().window
        val root = binding.root as RelativeLayout
        val insetsController = WindowInsetsControllerCompat(window, root)
        // false asks for light status-bar icons, which suit the black bar color set next.
        insetsController.isAppearanceLightStatusBars = false
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources, R.color.black, null)
        // When no check is pending, it returns early if the stored enabled flag equals either
        // permission's state. For example, enabled false, fine false and coarse true match on
        // fine, so it returns.
        if (!homeViewModel.needsLocationCheck) {
            val isFineLocationPermissionGranted = ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            val isCoarseLocationPermissionGranted = ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            if (homeViewModel.isLocationEnabled == isFineLocationPermissionGranted
                || homeViewModel.isLocationEnabled == isCoarseLocationPermissionGranted
            ) {
                return
            }
        }
        // Either permission is enough to clear the pending check and start the settings check;
        // fine is only tested first.
        if (ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            homeViewModel.needsLocationCheck = false
            requestLocationSettings()
        } else if (ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            homeViewModel.needsLocationCheck = false
            requestLocationSettings()
        } else {
            // No permission: the check stays pending, so the next resume skips the early return
            // and evaluates again.
            homeViewModel.needsLocationCheck = true
            if (homeViewModel.shouldRequestPermissions) {
                // Cleared before launching, so the resume that follows the permission dialog, and
                // later ones, fall through to stopLocationUpdates instead of asking again.
                homeViewModel.shouldRequestPermissions = false
                val permissions = arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS
                )
                permissionLauncher.launch(permissions)
            } else {
                stopLocationUpdates()
            }
        }
    }

    /**
     * Checks that the required child views exist, builds the binding, then sets up tabs, observers
     * and the realtime listener, and consumes the one-shot launch and token flags.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind the layout, failing on the first required view that is missing
        var missingId = 2131362291
        var tabLayoutView: TabLayout? = null
        var viewPagerView: ViewPager2? = null
        if (ViewBindings.findChildViewById<LinearLayout>(view, 2131362291) != null) {
            missingId = 2131362314
            if (ViewBindings.findChildViewById<LinearLayout>(view, 2131362314) != null) {
                missingId = R.id.progressBar
                if (ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar) != null) {
                    missingId = 2131362996
                    if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131362996) != null) {
                        missingId = 2131362997
                        if (ViewBindings.findChildViewById<ShimmerFrameLayout>(view, 2131362997) != null) {
                            missingId = R.id.discoverPausedLayout
                            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.discoverPausedLayout) != null) {
                                missingId = R.id.tabLayoutView
                                tabLayoutView = ViewBindings.findChildViewById<TabLayout>(view, R.id.tabLayoutView)
                                if (tabLayoutView != null) {
                                    missingId = R.id.viewPagerView
                                    viewPagerView = ViewBindings.findChildViewById<ViewPager2>(view, R.id.viewPagerView)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any missing view leaves tabLayoutView or viewPagerView null, so this single check covers
        // the whole chain.
        if (tabLayoutView == null || viewPagerView == null) {
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
            )
        }
        // The root view must be a RelativeLayout, or this cast throws.
        binding = HomeBinding(view as RelativeLayout, tabLayoutView, viewPagerView, 2)

        navController = NavHostFragment.findNavController(this)
        homeViewModel.appInfo.observe(viewLifecycleOwner, ObserverAdapter(HomeFragmentCallback(this, 3), 5))

        viewPagerAdapter = HomePagerAdapter(this)
        // Launched in the fragment's lifecycleScope, not the view's, so it keeps running across a
        // view recreation.
        lifecycleScope.launch { initHomeFlags() }

        // The update dialog cannot be cancelled, so the button action is the only way to leave it.
        if (homeViewModel.isForceUpdate) {
            val dialog = updateAppDialog
            dialog.isCancelable = false
            dialog.apply {
                title = "Update App"
                message = "A new version of the app  is available and is required to continue, please click below to update to the latest version."
                buttonText = "Update Now"
                onButtonClick = SettingsLinkAction(dialog, 3)
            }

            AppUtils.showDialogSafely(dialog, childFragmentManager, "UpdateAppDialog")
        }

        // Assumes the connector's target is a SplashActivity; any other target fails the cast.
        homeViewModel.splashConnector?.let {
            println("calling connectToSocket")
            (it.target as SplashActivity).reconnectSocket()
        }
        lifecycleScope.launch(block = HomeLoadCoroutine(this))
        homeViewModel.syncId?.let {
            // fetch() with no target only loads the image into Picasso's cache for later use.
            Picasso.get().load(it).fetch(null)
        }

        val viewPager = binding.viewPager as ViewPager2

        // Set adapter
        viewPager.adapter = viewPagerAdapter

        // Disable swipe between fragments
        viewPager.isUserInputEnabled = false
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // recreate them.
        viewPager.offscreenPageLimit = 4

        val tabLayout = binding.tabLayout as TabLayout
        val tabWords = resources.getStringArray(R.array.home_tabs)
        // Sets the custom view before setupTabIcon runs because that method requires
        // tab.customView. home_tabs needs one entry per pager page, or indexing fails.
        val tabMediator = TabLayoutMediator(tabLayout, viewPager) { tab, position -> tab.setCustomView(R.layout.tab_item); tab.text = tabWords[position]; setupTabIcon(tab, position) }
        tabMediator.attach()

        // Moves the indicator to the pager's current item, which may not be 0 after a recreation.
        tabLayout.setScrollPosition(viewPager.currentItem, 0f, true, true)

        // Give the center tab a slightly larger weight
        val tabLinearLayout = tabLayout.getChildAt(0) as LinearLayout
        // Child 0 of a TabLayout is its tab strip, and index 2 is the third tab, so at least three
        // tabs must exist. Its weight of 1.1 makes it slightly wider than the default-weighted
        // tabs.
        val centerTab = tabLinearLayout.getChildAt(2) as LinearLayout
        val centerTabParams =
            centerTab.layoutParams as LinearLayout.LayoutParams
        centerTabParams.weight = 1.1f

        // The params are reassigned so the changed weight triggers a new layout.
        centerTab.layoutParams = centerTabParams

        tabLayout.addOnTabSelectedListener(TabSelectionListener(this, 0))

        // Notification handling below posts tab indexes to selectedTab; this observer carries out
        // the actual tab switch.
        homeViewModel.selectedTab.observe(
            viewLifecycleOwner,
            ObserverAdapter(TabSwitchHandler(3, this, binding), 5)
        )

        homeViewModel.showTabTooltip = TaggedHolder(28, this, binding)
        // Created only on the first view of this fragment instance and reused afterwards.
        if (socketListener == null) {
            socketListener = CallbackAdapter(this, 17)
        }
        // With no signed-in user, the realtime subscription is skipped.
        val currentUser = homeViewModel.auth.currentUser
        val userId = if (currentUser == null) null else currentUser.uid
        if (userId != null &&
            eventChannel == null
        ) {
            // Listens on events/<uid>; for example, uid "u1" gives the path events/u1.
            val reference = FirebaseDatabase
                .getInstance()
                .reference
                .child("events/$userId")
            eventChannel = reference
            val listener = socketListener!!
            // A value listener fires once with the current data and then on every change until
            // onDestroyView removes it.
            reference.addValueEventListener(listener)
        }
        _navigationEvents.observe(viewLifecycleOwner, ObserverAdapter(HomeFragmentCallback(this, 7), 5))
        // The flag is cleared first, so the launch intent is routed once per view model lifetime
        // even if the view is recreated.
        if (homeViewModel.handleLaunchIntent) {
            homeViewModel.handleLaunchIntent = false
            val intent = requireActivity().intent
            val notificationData = intent?.extras
            if (notificationData != null) {
                val type = notificationData.getString("TYPE")
                // With no TYPE extra, the JSON in "data" is parsed. A null "data" makes Gson
                // return null, so data.type throws and the catch falls back to checking
                // "channel_name".
                if (type.isNullOrEmpty()) {
                    try {
                        val data = Gson().fromJson(
                            notificationData.getString("data"),
                            NotificationData::class.java
                        )
                        println("Bundle Data $data")
                        if (data.type == "message") {
                            // Messages open the tab at position 3, the one whose badge shows the
                            // connection count.
                            homeViewModel.selectedTab.postValue(3)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val channelName = notificationData.getString("channel_name")
                        if (!channelName.isNullOrEmpty()) {
                            homeViewModel.selectedTab.postValue(3)
                        }
                    }
                } else {
                    when (type) {
                        "deep_link" -> {
                            // The deep-link and call branches clear the pending check, so the next
                            // onResume uses the early-return comparison instead of forcing the
                            // permission flow.
                            homeViewModel.needsLocationCheck = false
                            val notificationTitle =
                                notificationData.getString("NOTIFICATION_TITLE")
                            val notificationUrl = notificationData.getString("NOTIFICATION_URL")
                            // The title is only required to be non-null; only the URL is passed
                            // on.
                            if (!notificationUrl.isNullOrEmpty() && notificationTitle != null) {
                                val action = Utils.webViewDirections(notificationUrl)
                                navController.navigate(action)
                            }
                        }

                        "deep_link_out" -> {
                            homeViewModel.needsLocationCheck = false
                            val notificationUrl = notificationData.getString("NOTIFICATION_URL")
                            // Only URLs starting with "http", which includes "https", are opened.
                            // The activity then finishes, leaving the browser in front.
                            if (!notificationUrl.isNullOrEmpty() &&
                                notificationUrl.startsWith("http")
                            ) {
                                val uri = Uri.parse(notificationUrl)
                                val launchIntent = Intent(Intent.ACTION_VIEW, uri)
                                startActivity(launchIntent)
                                requireActivity().finish()
                            }
                        }

                        "video_call" -> {
                            homeViewModel.needsLocationCheck = false
                            // Values come from Bundle.get followed by toString(), so a missing key
                            // becomes the text "null" rather than failing.
                            val action = StartVideoCall(
                                notificationData["REFID"].toString(),
                                notificationData["USER_NAME"].toString(),
                                notificationData["USER_IMAGE_URL"].toString(),
                                notificationData["AGORA_CHANNEL_NAME"].toString(),
                                notificationData["AGORA_APP_ID"].toString(),
                                notificationData["AGORA_ACCESS_TOKEN"].toString(),
                                notificationData["USER_ID"].toString(),
                                false,
                                notificationData["CALL_DURATION"].toString(),
                                notificationData["USER_AVATAR"].toString()
                            )
                            navController.navigate(action)
                        }

                        "audio_call" -> {
                            homeViewModel.needsLocationCheck = false
                            // Unlike video_call, this route also takes conversation_id and
                            // request_id.
                            val action = StartTriviaCall(
                                notificationData["REFID"].toString(),
                                notificationData["USER_NAME"].toString(),
                                notificationData["USER_IMAGE_URL"].toString(),
                                notificationData["conversation_id"].toString(),
                                notificationData["request_id"].toString(),
                                notificationData["AGORA_CHANNEL_NAME"].toString(),
                                notificationData["AGORA_APP_ID"].toString(),
                                notificationData["AGORA_ACCESS_TOKEN"].toString(),
                                notificationData["USER_ID"].toString(),
                                false,
                                notificationData["CALL_DURATION"].toString(),
                                notificationData["USER_AVATAR"].toString()
                            )
                            navController.navigate(action)
                        }

                        "audio_call_new" -> {
                            homeViewModel.needsLocationCheck = false
                            println("Bundle data " + notificationData.keySet())
                            // This route uses receiver_avatar for the image argument, not
                            // USER_IMAGE_URL.
                            val action = StartAudioCall(
                                notificationData["REFID"].toString(),
                                notificationData["USER_NAME"].toString(),
                                notificationData["receiver_avatar"].toString(),
                                notificationData["AGORA_CHANNEL_NAME"].toString(),
                                notificationData["AGORA_APP_ID"].toString(),
                                notificationData["AGORA_ACCESS_TOKEN"].toString(),
                                notificationData["USER_ID"].toString(),
                                false,
                                notificationData["CALL_DURATION"].toString(),
                                notificationData["USER_AVATAR"].toString()
                            )
                            navController.navigate(action)
                        }

                        "message" -> {
                            homeViewModel.selectedTab.postValue(3)
                        }

                        "invitation", "likes" -> {
                            // Both types open position 2, the tab with the invite badge. Unknown
                            // TYPE values change nothing.
                            homeViewModel.selectedTab.postValue(2)
                        }
                    }
                }
            }
        }

        if (homeViewModel.shouldFetchFcmToken) {
            // Cleared before the request, so the token is fetched once even if the request fails
            // or the view is recreated.
            homeViewModel.shouldFetchFcmToken = false
            FirebaseMessaging
                .getInstance()
                .token
                .addOnSuccessListener { HomeFragmentCallback(this, 8).invoke(it) }
                .addOnFailureListener(HomeCallbacks(this, 4))
            lifecycleScope.launchWhenCreated(HomeTokenCoroutine(this))
        }

        // The map holds at most the single key gps_adid, and the request is sent only when an ad
        // id is present.
        val adjustData = HashMap<String, String>()
        println("AD id " + homeViewModel.adId)
        if (!homeViewModel.adId.isNullOrEmpty()) {
            if (homeViewModel.adId != null) {
                adjustData["gps_adid"] = homeViewModel.adId!!
            }
            // The repository result is collected through asLiveData and observed with the view
            // lifecycle, so collection stops when the view is destroyed.
            homeFragmentViewModel.repository.updateAdjust(adjustData).asLiveData().observe(
                viewLifecycleOwner,
                ObserverAdapter(HomeFragmentCallback(this, 0), 5)
            )
        }

        if (homeViewModel.shouldReportCompetitorApps) {
            val params = HashMap<String, Any>()

            val reader: BufferedReader? = context?.applicationContext?.assets
                ?.open("competitor_app_info.json")
                ?.let { stream -> BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192) }
            // use closes the reader even if readText throws, and a null reader gives null text.
            val test = reader.use {
                it?.readText()
            }
            val competitorApps =
                Gson().fromJson(test, CompetitorApps::class.java)

            val packageManager = requireContext().packageManager
            // Sends only the result of checking the listed packages against the device's installed
            // apps.
            params["data"] = AppUtils.getInstalledApps(packageManager, competitorApps.apps)
            println("Params $params")
            homeFragmentViewModel.repository.updateCompetitorAppInfo(params).asLiveData().observe(
                viewLifecycleOwner,
                ObserverAdapter(HomeFragmentCallback(this, 4), 5)
            )
        }
        // Fetched only while the shared view model holds no subscription data; the device locale
        // is sent with the request.
        if (homeViewModel.subscriptionData == null) {
            val subscriptionParams = hashMapOf(
                "device_locale" to AppUtils.getDeviceLocale(requireContext())
            )
            homeFragmentViewModel.repository.getSubscriptionAndNote(subscriptionParams).asLiveData().observe(
                viewLifecycleOwner,
                ObserverAdapter(HomeFragmentCallback(this, 1), 5)
            )
        }
    }
}
