package com.brirafen.app.ui.home

import A.CallbackAdapter
import A.ProductDetailsListener
import B.ListenerAdapter
import B.TaggedHolder
import B1.TabItemBinding
import D9.ViewFinder
import E7.BillingConnection
import F1.BaseHiltFragment
import F1.CallExchange
import F1.DialogAction
import F1.ObserverAdapter
import F1.ResultContract
import F1.TabSwitchHandler
import G1.HomePagerAdapter
import G7.SettingsRequestBuilder
import H1.MessageBottomSheet
import I1.HomeCallbacks
import I1.HomeFragmentCallback
import I1.HomeInitCoroutine
import I1.HomeLoadCoroutine
import I1.HomeTokenCoroutine
import I1.LocationUpdateCallback
import I1.TabSelectionListener
import K2.HomeBinding
import L.ProductBuilder
import S5.SignedInUser
import T0.y_2
import T1.AnalyticsManager
import T1.AppUtils
import U1.BillingManager
import U8.CoroutineLauncher
import X7.RemoteClient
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
import c1.PhotoAdapter
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.CompetitorApps
import com.brirafen.app.data.response.pubnub.NotificationData
import com.brirafen.app.data.response.subscriptions.SubscriptionItem
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.app.viewmodels.HomeFragmentViewModel
import com.brirafen.app.viewmodels.HomeViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.internal.location.zzbi
import com.google.android.gms.internal.location.zzda
import com.google.android.gms.location.LocationRequest
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessaging
import f0.k_2
import app.events.Utils
import h0.ColorResources
import app.ui.callbacks2.StateCallback
import h5.TabEntry
import h5.TabPageChangeCallback
import j6.DatabaseProvider
import j6.FirebaseRootRef
import java.io.BufferedReader
import java.io.InputStreamReader
import javax.inject.Inject
import m6.ProductDetailsParams
import o6.ChildListenerRegistration
import o6.ParamsBuilder
import o7.JsonMapper
import r0.LegacyWindowInsets
import r0.StatusBarHolder
import r0.WindowInsetsHelper
import t6.ListenSpec
import u.StringFormatter
import u1.StoreClient
import app.nav.args.StartAudioCall
import app.nav.args.StartTriviaCall
import app.nav.args.StartVideoCall
import z4.PriorityValidator
import z4.SettingsRequest

/**
 * Home screen hosting the main tabs.
 *
 * Handles location permissions, FCM token setup, realtime event listening,
 * ad id and competitor app reporting, and navigation from notification extras.
 */
class HomeFragment : BaseHiltFragment(3) {
    lateinit var binding: HomeBinding
    lateinit var navController: y_2

    val homeViewModel: HomeViewModel by activityViewModels()
    val homeFragmentViewModel: HomeFragmentViewModel by viewModels()

    var socketListener: CallbackAdapter? = null
    var eventChannel: FirebaseRootRef? = null

    lateinit var fusedLocationClient: zzbi

    lateinit var mLocationRequest: LocationRequest

    var mLocationCallback: LocationUpdateCallback? = null

    var mLocationUpdatesRequested = false

    @Inject
    lateinit var dataStore: DataStore

    @Inject
    lateinit var updateAppDialog: MessageBottomSheet

    @Inject
    lateinit var eventLogger: AnalyticsManager

    lateinit var viewPagerAdapter: HomePagerAdapter

    val _navigationEvents = MutableLiveData<Any>()

    var firstLaunch: Boolean = true

    val settingsLauncher = registerForActivityResult(ResultContract(5), HomeCallbacks(this, 2))

    val permissionLauncher = registerForActivityResult(ResultContract(3), HomeCallbacks(this, 3))

    fun queryProductDetails(source: String, isSubscription: Boolean, subscriptions: List<SubscriptionItem>) {
        if (BillingConnection.getInstance().responseCode == 0) {
            val productIds = subscriptions.map { it.product_id }
            val products = productIds.map { productId ->
                val productBuilder = ProductBuilder()
                productBuilder.productId = productId
                productBuilder.productType = if (isSubscription) "subs" else "inapp"
                productBuilder.build()
            }
            val paramsBuilder = ParamsBuilder(7)
            paramsBuilder.setProductList(products)
            if (paramsBuilder.productList == null) {
                throw IllegalArgumentException("Product list must be set to a non empty list.")
            }
            val params = ProductDetailsParams(paramsBuilder)
            val billingManager = synchronized(BillingManager::class.java) {
                if (BillingManager.instance == null) {
                    BillingManager.instance = BillingManager(0)
                }
                BillingManager.instance!!
            }
            val storeClient = billingManager.storeClient as StoreClient
            storeClient.queryProductDetails(params, ProductDetailsListener(5, this, source))
            return
        }
        Log.e("SplashActivity", "BillingErrorCode: " + BillingConnection.getInstance().responseCode)
    }

    fun requestLocationSettings() {
        homeViewModel.isLocationEnabled = true
        homeViewModel.locationStateCallback?.update(true)
        val request = LocationRequest.O()
        request.Q()
        request.c = 1000L
        PriorityValidator.check(104)
        request.a = 104
        mLocationRequest = request
        fusedLocationClient = zzbi(requireContext())
        val settingsBuilder = SettingsRequestBuilder(9)
        val locationRequests = settingsBuilder.locationRequests
        locationRequests.add(mLocationRequest)
        settingsBuilder.alwaysShow = true
        val task = zzda(requireContext()).checkLocationSettings(
            SettingsRequest(locationRequests, settingsBuilder.alwaysShow, false)
        )
        task.addOnSuccessListener(ListenerAdapter(HomeFragmentCallback(this, 5), 9))
            .addOnFailureListener(HomeCallbacks(this, 1))
    }

    fun stopLocationUpdates() {
        homeViewModel.isLocationEnabled = false
        homeViewModel.locationStateCallback?.update(false)
    }

    fun startLocationUpdates() {
        mLocationCallback = LocationUpdateCallback(this, 0)
        if (k_2.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            || k_2.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mLocationCallback?.let {
                fusedLocationClient.requestLocationUpdates(mLocationRequest, it, Looper.getMainLooper())
            }
        }
    }

    fun setupTabIcon(tab: TabEntry) {
        val customView = tab.customView!!
        val tabItemBinding = TabItemBinding.bind(customView)
        val tabBadge = tabItemBinding.tabBadge
        tabBadge.visibility = View.VISIBLE
        val tabIcon = tabItemBinding.tabIcon
        when (tab.position) {
            0 -> {
                tabIcon.setImageDrawable(k_2.getDrawable(requireContext(), 2131231410))
                tabBadge.visibility = View.GONE
            }

            1 -> {
                tabIcon.setImageDrawable(k_2.getDrawable(requireContext(), 2131231414))
                tabBadge.visibility = View.GONE
            }

            2 -> {
                tabIcon.setImageDrawable(k_2.getDrawable(requireContext(), 2131231411))
                tabBadge.background = null
                val ownInfo = homeViewModel.ownInfo
                if (ownInfo != null) {
                    tabBadge.background = k_2.getDrawable(requireContext(), 2131231442)
                    tabBadge.text = if (ownInfo.total_invites_count <= 50) {
                        ownInfo.total_invites_count.toString()
                    } else {
                        "50+"
                    }
                    tabBadge.visibility = if (ownInfo.total_invites_count <= 0) View.GONE else View.VISIBLE
                }
            }

            3 -> {
                tabIcon.setImageDrawable(k_2.getDrawable(requireContext(), 2131231412))
                tabBadge.background = null
                val ownInfo = homeViewModel.ownInfo
                if (ownInfo != null) {
                    tabBadge.background = k_2.getDrawable(requireContext(), 2131231442)
                    tabBadge.text = if (ownInfo.total_connections_count <= 50) {
                        ownInfo.total_connections_count.toString()
                    } else {
                        "50+"
                    }
                    tabBadge.visibility = if (ownInfo.total_connections_count <= 0) View.GONE else View.VISIBLE
                }
            }

            else -> {
                tabIcon.setImageDrawable(k_2.getDrawable(requireContext(), 2131231413))
                tabBadge.text = "!"
                tabBadge.background = k_2.getDrawable(requireContext(), 2131231300)
                val model = homeViewModel
                val profileCompletion = model.profileCompletion
                // The warning badge is hidden once the value reaches 100
                tabBadge.visibility = if (model.isProfileLoaded()
                    && profileCompletion != null && profileCompletion.toInt() >= 100
                ) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventLogger.trackScreenViewWithSessionDepth("member_app_launch")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        eventChannel?.removeListener(socketListener!!)
        eventChannel = null
    }

    override fun onResume() {
        super.onResume()
        val window = requireActivity().window
        val root = binding.root as RelativeLayout
        val keyboardController = StatusBarHolder(root)
        val insetsController: f3.i
        if (Build.VERSION.SDK_INT >= 30) {
            val controller30 = WindowInsetsHelper(window.insetsController, keyboardController)
            insetsController = controller30
            controller30.window = window
        } else {
            insetsController = LegacyWindowInsets(window, keyboardController)
        }
        insetsController.q(true)
        requireActivity().window.statusBarColor = ColorResources.getColor(resources, R.color.black, null)
        if (!homeViewModel.needsLocationCheck) {
            val isFineLocationPermissionGranted = k_2.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            val isCoarseLocationPermissionGranted = k_2.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            if (homeViewModel.isLocationEnabled == isFineLocationPermissionGranted
                || homeViewModel.isLocationEnabled == isCoarseLocationPermissionGranted
            ) {
                return
            }
        }
        if (k_2.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            homeViewModel.needsLocationCheck = false
            requestLocationSettings()
        } else if (k_2.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            homeViewModel.needsLocationCheck = false
            requestLocationSettings()
        } else {
            homeViewModel.needsLocationCheck = true
            if (homeViewModel.shouldRequestPermissions) {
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind the layout, failing on the first required view that is missing
        var missingId = 2131362291
        var tabLayoutView: TabLayout? = null
        var viewPagerView: ViewPager2? = null
        if (ViewFinder.findChildViewById<LinearLayout>(2131362291, view) != null) {
            missingId = 2131362314
            if (ViewFinder.findChildViewById<LinearLayout>(2131362314, view) != null) {
                missingId = 2131362828
                if (ViewFinder.findChildViewById<ProgressBar>(2131362828, view) != null) {
                    missingId = 2131362996
                    if (ViewFinder.findChildViewById<RelativeLayout>(2131362996, view) != null) {
                        missingId = 2131362997
                        if (ViewFinder.findChildViewById<ShimmerFrameLayout>(2131362997, view) != null) {
                            missingId = 2131362998
                            if (ViewFinder.findChildViewById<LinearLayout>(2131362998, view) != null) {
                                missingId = 2131363105
                                tabLayoutView = ViewFinder.findChildViewById<TabLayout>(2131363105, view)
                                if (tabLayoutView != null) {
                                    missingId = 2131363354
                                    viewPagerView = ViewFinder.findChildViewById<ViewPager2>(2131363354, view)
                                }
                            }
                        }
                    }
                }
            }
        }
        if (tabLayoutView == null || viewPagerView == null) {
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
            )
        }
        binding = HomeBinding(view as RelativeLayout, tabLayoutView, viewPagerView, 2)

        navController = android.support.v4.media.session.a_2.e(this)
        homeViewModel.appInfo.observe(viewLifecycleOwner, ObserverAdapter(HomeFragmentCallback(this, 3), 5))

        viewPagerAdapter = HomePagerAdapter(this)
        CoroutineLauncher.launch(lifecycleScope, null, HomeInitCoroutine(this, null), 3)

        if (homeViewModel.isForceUpdate) {
            val dialog = updateAppDialog
            dialog.A(false)
            dialog.apply {
                title = "Update App"
                message = "A new version of the app  is available and is required to continue, please click below to update to the latest version."
                positiveButtonText = "Update Now"
                onPositiveClick = DialogAction(dialog, 3)
            }

            AppUtils.showDialog(dialog, childFragmentManager, "UpdateAppDialog")
        }

        homeViewModel.splashConnector?.let {
            println("calling connectToSocket")
            (it.target as SplashActivity).connectToSocket()
        }
        CoroutineLauncher.launch(lifecycleScope, null, HomeLoadCoroutine(this, null), 3)
        homeViewModel.syncId?.let {
            RemoteClient.getInstance().forKey(it).update(null)
        }

        val viewPager = binding.viewPager as ViewPager2

        // Set adapter
        viewPager.adapter = viewPagerAdapter

        // Disable swipe between fragments
        viewPager.isUserInputEnabled = false
        viewPager.offscreenPageLimit = 4

        val tabLayout = binding.tabLayout as TabLayout
        val tabMediator = CallExchange(tabLayout, viewPager, HomeCallbacks(this, 0))
        if (tabMediator.attached) {
            throw IllegalStateException("TabLayoutMediator is already attached")
        }
        tabMediator.adapter = viewPager.adapter
        if (tabMediator.adapter == null) {
            throw IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter")
        }
        tabMediator.attached = true
        val pageChangeCallback = TabPageChangeCallback(tabLayout)
        @Suppress("UNCHECKED_CAST")
        (viewPager.c.b as ArrayList<Any>).add(pageChangeCallback)
        tabLayout.a(TabSelectionListener(viewPager, 2))
        val dataObserver = androidx.viewpager2.adapter.c_2(tabMediator, 2)
        (tabMediator.adapter as PhotoAdapter).dataObservable.registerObserver(dataObserver)
        tabMediator.populateTabs()

        tabLayout.k(viewPager.currentItem, 0f, true, true, true)

        // Give the center tab a slightly larger weight
        val tabLinearLayout = tabLayout.getChildAt(0) as LinearLayout
        val centerTab = tabLinearLayout.getChildAt(2) as LinearLayout
        val centerTabParams =
            centerTab.layoutParams as LinearLayout.LayoutParams
        centerTabParams.weight = 1.1f

        centerTab.layoutParams = centerTabParams

        tabLayout.a(TabSelectionListener(this, 0))

        homeViewModel.selectedTab.observe(
            viewLifecycleOwner,
            ObserverAdapter(TabSwitchHandler(3, this, binding), 5)
        )

        homeViewModel.showTabTooltip = TaggedHolder(28, this, binding)
        if (socketListener == null) {
            socketListener = CallbackAdapter(this, 17)
        }
        val currentUser = homeViewModel.auth.currentUser
        val userId = if (currentUser == null) null else (currentUser as SignedInUser).profile.uid
        if (userId != null &&
            eventChannel == null
        ) {
            val reference = DatabaseProvider
                .getInstance()
                .getDatabase()
                .getReference()
                .child("events/$userId")
            eventChannel = reference
            val listener = socketListener!!
            val spec = ListenSpec(reference.path, reference.params)
            reference.addRegistration(ChildListenerRegistration(reference.repo, listener, spec))
        }
        _navigationEvents.observe(viewLifecycleOwner, ObserverAdapter(HomeFragmentCallback(this, 7), 5))
        if (homeViewModel.handleLaunchIntent) {
            homeViewModel.handleLaunchIntent = false
            val intent = requireActivity().intent
            val notificationData = intent?.extras
            if (notificationData != null) {
                val type = notificationData.getString("TYPE")
                if (type.isNullOrEmpty()) {
                    try {
                        val data = JsonMapper().fromJson(
                            notificationData.getString("data"),
                            NotificationData::class.java
                        )
                        println("Bundle Data $data")
                        if (data.type == "message") {
                            homeViewModel.selectedTab.k(3)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val channelName = notificationData.getString("channel_name")
                        if (!channelName.isNullOrEmpty()) {
                            homeViewModel.selectedTab.k(3)
                        }
                    }
                } else {
                    when (type) {
                        "deep_link" -> {
                            homeViewModel.needsLocationCheck = false
                            val notificationTitle =
                                notificationData.getString("NOTIFICATION_TITLE")
                            val notificationUrl = notificationData.getString("NOTIFICATION_URL")
                            if (!notificationUrl.isNullOrEmpty() && notificationTitle != null) {
                                val action = Utils.webViewDirections(notificationUrl)
                                navController.m(action)
                            }
                        }

                        "deep_link_out" -> {
                            homeViewModel.needsLocationCheck = false
                            val notificationUrl = notificationData.getString("NOTIFICATION_URL")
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
                            navController.m(action)
                        }

                        "audio_call" -> {
                            homeViewModel.needsLocationCheck = false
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
                            navController.m(action)
                        }

                        "audio_call_new" -> {
                            homeViewModel.needsLocationCheck = false
                            println("Bundle data " + notificationData.keySet())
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
                            navController.m(action)
                        }

                        "message" -> {
                            homeViewModel.selectedTab.k(3)
                        }

                        "invitation", "likes" -> {
                            homeViewModel.selectedTab.k(2)
                        }
                    }
                }
            }
        }

        if (homeViewModel.shouldFetchFcmToken) {
            homeViewModel.shouldFetchFcmToken = false
            FirebaseMessaging
                .c()
                .e()
                .addOnSuccessListener(ListenerAdapter(HomeFragmentCallback(this, 8), 10))
                .addOnFailureListener(HomeCallbacks(this, 4))
            lifecycleScope.a(HomeTokenCoroutine(this, null))
        }

        val adjustData = HashMap<String, String>()
        println(StringFormatter.concat("AD id ", homeViewModel.adId))
        if (!homeViewModel.adId.isNullOrEmpty()) {
            if (homeViewModel.adId != null) {
                adjustData["gps_adid"] = homeViewModel.adId!!
            }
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
            val test = reader.use {
                it?.readText()
            }
            val competitorApps =
                JsonMapper().fromJson(test, CompetitorApps::class.java)

            val packageManager = requireContext().packageManager
            params["data"] = AppUtils.getInstalledApps(packageManager, competitorApps.apps)
            println("Params $params")
            homeFragmentViewModel.repository.updateCompetitorAppInfo(params).asLiveData().observe(
                viewLifecycleOwner,
                ObserverAdapter(HomeFragmentCallback(this, 4), 5)
            )
        }
        homeViewModel.refreshCallback = StateCallback(this, 16)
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
