/*
 * Hosts the app's single navigation graph and acts as the hub for process-level events around it.
 * onCreate wires connectivity, data-store and launch observers, the destination listener, the
 * local call-broadcast receiver and the billing and payment callbacks. It then either starts the
 * first-launch routine or copies a saved Bundle back into HomeViewModel. onSaveInstanceState
 * writes that same view-model state under matching keys, so each key must be spelled identically
 * in both methods. Notification intents arriving through onNewIntent are turned into navigation
 * actions or tab changes. The socket is dropped in onStop and reconnected in onResume while
 * homeViewModel.canConnectToSocket is set.
 */
package com.brirafen.app.ui.splashScreen

import app.callbacks.CallbackAdapter
import app.ui.splash.ConnectivityLiveData
import app.dialogs.MessageBottomSheet
import app.dialogs.MessageSheet
import app.ui.callbacks.DeferredAction
import app.ui.onboarding.CallbackObserver
import app.ui.splash.BaseSplashActivity
import app.ui.splash.ConnectSocketRoutine
import app.ui.splash.DestinationListener
import app.ui.splash.FirstLaunchRoutine
import app.ui.splash.InitialSetupRoutine
import app.ui.splash.SplashObserverCallback
import app.ui.splash.StartRoutine
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import app.chat.AppInfo
import app.chat.AnalyticsManager
import app.chat.AppUtils
import app.billing2.BillingManager
import kotlinx.coroutines.launch
import app.background.BuySubscriptionVerifyGooglePay
import app.background.HashMapTypeToken
import app.background.restorePurchaseTask
import androidx.activity.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.discover.ReportOption
import com.brirafen.app.data.response.discover.Setting
import com.brirafen.app.data.response.home.OwnInfo
import com.brirafen.app.data.response.login.PhoneCode
import com.brirafen.app.data.response.pubnub.NotificationData
import com.brirafen.app.ui.WebViewFragment
import com.brirafen.app.ui.home.ChatFragment
import com.brirafen.app.ui.home.menu.ManageSubscriptionFragment
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment
import com.brirafen.app.ui.subscriptions.PhonePeFragment
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.SplashActivityViewModel
import com.cashfree.pg.api.CFPaymentGatewayService
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback
import com.cashfree.pg.core.api.utils.CFErrorResponse
import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import app.events.Utils
import io.socket.client.Socket
import kotlin.jvm.internal.Ref
import com.google.gson.Gson
import androidx.core.content.ContextCompat
import app.ui.splash.LocalEventReceiver
import androidx.core.content.res.ResourcesCompat
import app.nav.args.StartAudioCall
import app.nav.args.StartTriviaCall
import app.nav.args.StartVideoCall
import java.io.File
import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseSplashActivity(), CFCheckoutResponseCallback {

    /**
     * Read in onCreate and logAppLaunch; as a lateinit it must be assigned before those reads, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var eventLogger: AnalyticsManager

    var pendingDialog: MessageBottomSheet? = null

    /**
     * Reused by showAccountDisabledDialog, which fills in its text and shows it; it must be
     * assigned before that call.
     */
    lateinit var profileDisabledDialog: MessageSheet

    var secondaryDialog: MessageBottomSheet? = null

    var isLaunchHandled = false

    /**
     * Root of the connectivity banner, looked up in onCreate and toggled by showConnectivityPopup.
     */
    lateinit var connectivityPopup: ConstraintLayout

    var isIntentHandled = false

    lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Socket checked by reconnectSocket and disconnected in onStop; a null value counts as not
     * connected.
     */
    var backgroundTask: Socket? = null

    lateinit var navController: NavController

    /**
     * Observed in onCreate right after the billing setup, so it must be assigned before that line
     * runs.
     */
    lateinit var dataStore: DataStore

    /**
     * Inside the homeViewModel.run blocks below, an unqualified isFirstLaunch resolves to the view
     * model's property, not this field, because the innermost receiver wins.
     */
    var isFirstLaunch = true

    var isOnline = true

    /**
     * Built once with the activity; registered for the three call actions in onCreate and
     * unregistered in onDestroy.
     */
    val localReceiver = LocalEventReceiver(this, false, 4)

    /**
     * Sends an app-launch request carrying the attribution id and observes the resulting Flow as
     * LiveData tied to this activity's lifecycle.
     */
    fun logAppLaunch() {
        val params = HashMap<String, String>()
        val appsFlyerUID = eventLogger.appsFlyerLib.getAppsFlyerUID(eventLogger.context)
        // A null id is sent as an empty string, so the params map always holds the key.
        params["appsflyer_id"] = appsFlyerUID ?: ""
        splashViewModel.repository.appLaunch(params).asLiveData()
            .observe(this, CallbackObserver(SplashObserverCallback(this, 2), 3))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // On API 26 only, the orientation is reset to unspecified before the base onCreate runs;
        // every other level keeps the manifest orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        super.onCreate(savedInstanceState)
        // Published through the companion so other code can reach the live activity; onDestroy
        // clears it again.
        instance = this
        // This lookup relies on the base onCreate having set the layout, so it has to stay after
        // super.onCreate.
        connectivityPopup = findViewById(R.id.connectivityPopUpId)
        val connectionLiveData = ConnectivityLiveData(applicationContext)
        // Each connectivity change is routed to SplashObserverCallback with selector 0, which can
        // drive showConnectivityPopup.
        connectionLiveData.observe(this, CallbackObserver(SplashObserverCallback(this, 0), 3))

        val coroutineScope = lifecycleScope

        // lifecycleScope runs on the main dispatcher in immediate mode, so the routine starts in
        // this call and runs until its first suspension before the next line.
        coroutineScope.launch(block = InitialSetupRoutine(this, null))

        val adID = eventLogger.getAdId()
        // The stored ad id is only replaced when a non-null value is available, so an earlier
        // value survives a null result.
        if(adID != null) {
            homeViewModel.adId = adID
        }

        // Initialize navController using NavHostFragment
        val fragmentContainer =
            supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        // The cast assumes fragmentContainer hosts a NavHostFragment; any other fragment there
        // throws ClassCastException.
        val naverHost =
            fragmentContainer as NavHostFragment
        navController = naverHost.navController

        val destinationListener = DestinationListener(this)
        navController.addOnDestinationChangedListener(destinationListener)
        // Inform the listener of the current destination right away
        val backQueue = navController.currentBackStack.value
        // When the back stack is still empty, nothing is dispatched here and the listener waits
        // for the first real navigation.
        if (!backQueue.isEmpty()) {
            val entry = backQueue.last()
            val destination = entry.destination
            entry.arguments
            destinationListener.onDestinationChanged(navController, destination, entry.arguments)
        }

        // Call broadcasts are received only while the activity is alive, from onCreate to
        // onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(getString(R.string.video_call_action))
        intentFilter.addAction(getString(R.string.audio_call_action))
        intentFilter.addAction(getString(R.string.audio_call_action_new))

        localBroadcastManager.registerReceiver(localReceiver, intentFilter)

        val displayMetrics = AppUtils.displayMetrics

        // API 30 and later read the real display size from this.display; older levels use the
        // deprecated default display, so both paths fill the same shared DisplayMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.display?.getRealMetrics(displayMetrics)
        } else {
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getMetrics(displayMetrics)
        }

        // Height and width go into AppUtils counters; a 1080×2400 display gives pendingSyncCount =
        // 2400 and requestCounter = 1080.
        AppUtils.pendingSyncCount = displayMetrics.heightPixels
        AppUtils.requestCounter = displayMetrics.widthPixels

        // The lock on the class makes the singleton be created at most once, even if another
        // thread checks at the same time; checkNotNull then asserts it exists.
        synchronized(BillingManager::class.java) {
            if (BillingManager.instance == null) {
                BillingManager.instance = BillingManager(0)
            }
            checkNotNull(BillingManager.instance)
        }
        // BillingManager keeps a static reference to this activity; it is reassigned on every
        // onCreate, so it follows the newest instance.
        BillingManager.activity = this

        dataStore.observeValue().observe(this, CallbackObserver(SplashObserverCallback(this, 1), 3))

        // A null Bundle means a fresh start, so the first-launch routine runs; otherwise the
        // view-model state saved by onSaveInstanceState is copied back.
        if (savedInstanceState == null) {
            lifecycleScope.launch(block = FirstLaunchRoutine(this, null))
        } else {
            applyBackgroundColor()
            homeViewModel.run {
                // Nullable fields are guarded by containsKey because onSaveInstanceState writes
                // them only when non-null; a missing key leaves the view model's current value
                // untouched.
                if (savedInstanceState.containsKey("userId"))
                    userId = savedInstanceState.getInt("userId")
                if (savedInstanceState.containsKey("adid")) {
                    adId = savedInstanceState.getString("adid", null)
                }

                if (savedInstanceState.containsKey("ref"))
                    ref = savedInstanceState.getString("ref", null)

                if (savedInstanceState.containsKey("firstName"))
                    firstName = savedInstanceState.getString("firstName", null)

                if (savedInstanceState.containsKey("hideFirstName"))
                    hideFirstName = savedInstanceState.getBoolean("hideFirstName")

                if (savedInstanceState.containsKey("avatar"))
                    avatar = savedInstanceState.getString("avatar", null)

                if (savedInstanceState.containsKey("verificationStatus"))
                    verificationStatus =
                        savedInstanceState.getString("verificationStatus", null)

                if (savedInstanceState.containsKey("mandatory"))
                    mandatory = savedInstanceState.getBoolean("mandatory")

                if(savedInstanceState.containsKey("usePubnub"))
                    usePubnub = savedInstanceState.getBoolean("usePubnub")

                if (savedInstanceState.containsKey("pubnubToken"))
                    pubnubToken = savedInstanceState.getString("pubnubToken", null)

                if (savedInstanceState.containsKey("fcmToken"))
                    fcmToken = savedInstanceState.getString("fcmToken", null)

                // String lists are stored as lists of JSON strings; a missing key gives an empty
                // list rather than null.
                userList = savedInstanceState.getStringArrayList("pubnubChannelGroup")?.map{
                    Gson().fromJson(it, String::class.java)
                } ?: emptyList()

                val matchList = savedInstanceState.getStringArrayList("channel_list")

                // this.matchList targets the view model's property, because the local val of the
                // same name would otherwise shadow it.
                this.matchList = matchList?.map {
                    Gson().fromJson(it, String::class.java)
                } ?: emptyList()

                if (savedInstanceState.containsKey("hasSubscription"))
                    hasSubscription = savedInstanceState.getBoolean("hasSubscription")

                if (savedInstanceState.containsKey("hasPremiumSubscription"))
                    hasPremiumSubscription = savedInstanceState.getBoolean("hasPremiumSubscription")

                if (savedInstanceState.containsKey("hasPlusSubscription"))
                    hasPlusSubscription = savedInstanceState.getBoolean("hasPlusSubscription")

                if (savedInstanceState.containsKey("hasSelectSubscription"))
                    hasSelectSubscription = savedInstanceState.getBoolean("hasSelectSubscription")

                if (savedInstanceState.containsKey("profileState"))
                    profileState = savedInstanceState.getString("profileState", null)

                if (savedInstanceState.containsKey("percentageProfileComplete"))
                    percentageComplete = savedInstanceState.getInt("percentageProfileComplete")

                // Unguarded reads fall back to Bundle defaults: null for strings, false for
                // booleans and 0 for ints.
                refToken = savedInstanceState.getString("authToken")

                isPremiumLoaded = savedInstanceState.getBoolean("use_firebase_face_recognition")

                zendeskUrl = savedInstanceState.getString("supportUrl", null)

                isLiked = savedInstanceState.getBoolean("isAppLaunching")

                isUploadingImage = savedInstanceState.getBoolean("showSupport")

                premiumFlag = savedInstanceState.getBoolean("selfie_verification_allowed")

                // orEmpty turns a missing message into an empty string.
                lastError = savedInstanceState.getString("selfie_verification_message").orEmpty()

                canConnectToSocket = savedInstanceState.getBoolean("canConnectToSocket")

                if (savedInstanceState.containsKey("instagramReelWebpageURL"))
                    chatId = savedInstanceState.getString("instagramReelWebpageURL", null)

                retryCount = savedInstanceState.getInt("selfieCompressionSize")

                val codeList = savedInstanceState.getStringArrayList("codeList")

                // A missing code list falls back to one India entry with dialling code +91.
                phoneCodeOptions = codeList?.map {
                    Gson().fromJson(it, PhoneCode::class.java)
                }
                    ?: listOf(PhoneCode("+91","IN", 1, false, "India", 10, 11))

                selectedCountryIndex = savedInstanceState.getInt("phoneCodeId")

                minAge = savedInstanceState.getInt("minLenght")

                maxAge = savedInstanceState.getInt("maxLenght")

                // A missing label is rebuilt from the flag emoji for "IN" plus " +91".
                countryLabel = savedInstanceState.getString("phoneCode")
                    ?: ((AppUtils.toFlagEmoji("IN") + " " + "+91"))

                searchQuery = savedInstanceState.getString("mobileNumber") ?: ""

                isCacheValid = savedInstanceState.getBoolean("is_unknown_asn")

                // Gson returns null for a null JSON string, so a missing "_ownInfo" key hands null
                // to applyOwnInfo.
                applyOwnInfo(
                    Gson().fromJson(
                        savedInstanceState.getString("_ownInfo"),
                        OwnInfo::class.java
                    )
                )

                // Only the path is saved; it is rebuilt into a File here, and null stays null.
                cachedFile =
                    savedInstanceState.getString("gestureVerifyImage", null)?.let { path ->
                        File(path)
                    }

                deviceToken = savedInstanceState.getString("selfieGesture", "")

                pageSize = savedInstanceState.getInt("attempts_left", 0)

                // This resolves to homeViewModel.isFirstLaunch inside the run block, matching the
                // "checkLocation" value written in onSaveInstanceState.
                isFirstLaunch = savedInstanceState.getBoolean("checkLocation")

                isLoggedIn = savedInstanceState.getBoolean("askPermission")

                isPolling = savedInstanceState.getBoolean("isLocationPermissionGranted")

                isProfileLoaded = savedInstanceState.getBoolean("checkFirebaseSigin")

                isMatchLoaded = savedInstanceState.getBoolean("checkNotification")

                // postValue delivers the restored position later on the main thread, not within
                // this call.
                matchCount.postValue(savedInstanceState.getInt("viewPagerPosition"))

                isBlocked = savedInstanceState.getBoolean("canSendMessage")

                pendingCount = savedInstanceState.getInt("linkedConnectScrollPosition")

                pageIndex = savedInstanceState.getInt("linkedConnectionCurrentPage")

                // These two flags default to true when their keys are missing, unlike the other
                // booleans.
                refreshRecentPass = savedInstanceState.getBoolean("refreshRecentPass", true)

                isListLoaded = savedInstanceState.getBoolean("showRecentPassShimmer", true)

                isQueued = savedInstanceState.getBoolean("clearField")

                setting = Gson().fromJson(
                    savedInstanceState.getString("userSettings"),
                    Setting::class.java
                )

                // The type from HashMapTypeToken tells Gson which generic map type to build from
                // the saved JSON.
                paramsMap = Gson().fromJson(
                    savedInstanceState.getString("updateSettingHashMap"),
                    HashMapTypeToken().type
                )

                // The saved order id is posted back into mutableStatus, so observers get it
                // asynchronously.
                mutableStatus.postValue(savedInstanceState.getString("cashFreeWebOrderId"))

                editableProfile = Gson().fromJson(
                    savedInstanceState.getString("viewProfile"),
                    Profile::class.java
                )

                reportReasons =
                    savedInstanceState.getStringArrayList("reportOptions")?.map {
                        Gson().fromJson(
                            it,
                            ReportOption::class.java
                        )
                    } ?: emptyList()

                imageUploadState = savedInstanceState.getBoolean("imagesUpdated")


            }

            // The Bundle is emptied once its values are in the view model, so later callbacks that
            // receive this same Bundle find no keys.
            savedInstanceState.clear()
        }

        // Registering the payment checkout callback may throw; the exception is recorded and
        // printed, and onCreate carries on.
        try {
            CFPaymentGatewayService.getInstance()?.setCheckoutCallback(this)
        }catch (e: Exception){
            AppUtils.recordException(e)
            e.printStackTrace()

        }
        // Installs a CallbackAdapter bound to this activity; the number selects its behaviour and
        // is used as it stands.
        homeViewModel.discoverSettings = CallbackAdapter(this, 22)
    }
    /**
     * The gateway reports a finished checkout; a non-empty order id is sent for verification, and
     * a null or empty one is treated as a failed payment.
     */
    override fun onPaymentVerify(orderID: String?) {
        if (orderID != null && !orderID.isEmpty()) {
            // phoneVerification may be null, and the safe call then drops the result silently.
            homeViewModel.phoneVerification?.verifyOrder(orderID)
        } else {
            homeViewModel.phoneVerification?.onPaymentFailed()
        } }

    /**
     * Every gateway failure is passed on as a plain payment failure; the error details and order
     * id are not forwarded.
     */
    override fun onPaymentFailure(cfErrorResponse: CFErrorResponse?, orderID: String?) {
        homeViewModel.phoneVerification?.onPaymentFailed() }

    /**
     * Asks the visible destination to handle back first; the NavHostFragment's
     * primaryNavigationFragment is the current screen.
     */
    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
            ?.childFragmentManager?.primaryNavigationFragment
        // Web, chat and PhonePe screens run their own back logic and the system default never runs
        // for them; every other screen uses the default.
        when (currentFragment) {
            is WebViewFragment -> currentFragment.onBackNavigation()
            is ChatFragment -> currentFragment.handleBackPress()
            is PhonePeFragment -> currentFragment.handleBackPress()
            else -> super.onBackPressed()
        }
    }

    /**
     * Handles notifications and payment redirects delivered to the already running activity.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.extras?.let { bundle ->

            val intentExtra = bundle.getString("android.intent.extra.ORDER_ID")

            // Every intent with extras reaches this check, so an intent without a non-empty
            // ORDER_ID extra also calls onPaymentFailed when a verifier is set.
            if(intentExtra != null && !intentExtra.isEmpty()) {
                homeViewModel.phoneVerification?.verifyOrder(intentExtra)
            }else{
                homeViewModel.phoneVerification?.onPaymentFailed()
            }
        }

        intent.extras?.let { data ->
            val type = data.getString("TYPE")
            // A non-empty TYPE selects an action; types not listed here are ignored.
            if(!type.isNullOrEmpty()){
                when(type){
                    "deep_link" -> {
                        // Each deep-link or call type marks that this is no longer a first launch
                        // before acting.
                        homeViewModel.isFirstLaunch = false
                        val title: String? = data.getString("NOTIFICATION_TITLE")
                        val url: String? = data.getString("NOTIFICATION_URL")
                        // An in-app deep link needs both a non-empty URL and a non-null title;
                        // otherwise nothing is navigated.
                        if (!url.isNullOrEmpty() && title != null)
                            navController.navigate(Utils.createUrlState(url))
                    }
                    "deep_link_out" -> {
                        homeViewModel.isFirstLaunch = false
                        val url: String? = data.getString("NOTIFICATION_URL")
                        // Only URLs beginning with "http" (so "https" too) are opened externally,
                        // and then the activity finishes; other values leave it running.
                        if (!url.isNullOrEmpty() && url.startsWith("http")) {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            finish()
                        }
                    }
                    "video_call" -> {
                        homeViewModel.isFirstLaunch = false
                        handleVideoCall(data)
                    }
                    "audio_call" -> {
                        homeViewModel.isFirstLaunch = false
                        handleAudioCall(data)
                    }
                    "audio_call_new" -> {
                        homeViewModel.isFirstLaunch = false
                        handleAudioCallNew(data)
                    }

                    "message" -> {
                        // matchCount selects the home tab: "message" posts 3, while "invitation"
                        // and "likes" post 2.
                        homeViewModel.matchCount.postValue(3)
                    }
                    "invitation", "likes" -> {
                        homeViewModel.matchCount.postValue(2)
                    }
                }
            }else{
                try {
                    // Without TYPE, the "data" extra is parsed as NotificationData; Gson returns
                    // null when the extra is missing, which leads to the channel branch.
                    val temp = Gson().fromJson(data.getString("data"), NotificationData::class.java)
                    if(temp != null) {
                        if (temp.type == "message") {
                            homeViewModel.matchCount.postValue(3)
                        }
                    }else{
                        val channel = data.getString("channel_name")
                        // isHomeVisible == false is strict, so a null visibility does not trigger
                        // the jump; when it matches, the stack pops back to
                        // home_navigation_activity and opens tab 3.
                        if(!channel.isNullOrEmpty() && (homeViewModel.isHomeVisible == false)){
                            homeViewModel.selectedChannel = null
                            homeViewModel.matchCount.postValue(3)
                            navController.popBackStack(R.id.home_navigation_activity, false)
                        }
                    }
                }catch(e: java.lang.Exception){
                    e.printStackTrace()
                    val channel = data.getString("channel_name")
                    if(!channel.isNullOrEmpty()){
                    homeViewModel.matchCount.postValue(3)
                }}}
        }}

    /**
     * Mirrors the restore block in onCreate key by key; renaming a key on one side only silently
     * drops that value.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        homeViewModel.run {
            // Nullable values are written only when present, matching the containsKey guards on
            // restore.
            userId?.let {
                outState.putInt("userId", it.toInt())
            }
            adId?.let {
                outState.putString("adid", adId)
            }
            refToken?.let {
                outState.putString("authToken", it)
            }
            ref?.let {
                outState.putString("ref", it)
            }
            firstName?.let {
                outState.putString("firstName", it) }

            outState.putBoolean("hideFirstName", hideFirstName)

            avatar?.let {
                outState.putString("avatar", it)
            }
            verificationStatus?.let {
                outState.putString("verificationStatus", it)
            }

            outState.putBoolean("mandatory", mandatory)

            outState.putBoolean("usePubnub", usePubnub)
            pubnubToken?.let {
                outState.putString("pubnubToken", it)
            }

            fcmToken?.let {
                outState.putString("fcmToken", it)
            }
            // A null userList stores a null list, which onCreate turns into an empty list.
            val pubNubGroup = userList?.map {
                Gson().toJson(it)
            }?.let {
                ArrayList(
                    it
                )
            }
            outState.putStringArrayList("pubnubChannelGroup", pubNubGroup)

            val channelList = matchList.map {
                Gson().toJson(it)
            }

            outState.putStringArrayList("channel_list", ArrayList(channelList))

            outState.putBoolean("hasSubscription", hasSubscription)

            outState.putBoolean("hasPremiumSubscription", hasPremiumSubscription)

            outState.putBoolean("hasPlusSubscription", hasPlusSubscription)

            outState.putBoolean("hasSelectSubscription", hasSelectSubscription)

            profileState?.let {
                outState.putString("profileState", it)
            }
            percentageComplete?.let {
                outState.putInt("percentageProfileComplete", it.toInt())
            }

            outState.putBoolean("use_firebase_face_recognition", isPremiumLoaded)
            zendeskUrl?.let {
                outState.putString("supportUrl", it)
            }

            outState.putBoolean("showSupport", isUploadingImage)

            outState.putBoolean("canConnectToSocket", canConnectToSocket)

            outState.putBoolean("isAppLaunching", isLiked)

            premiumFlag?.let {
                outState.putBoolean("selfie_verification_allowed", it)
            }

            lastError?.let {
                outState.putString("selfie_verification_message", it)
            }

            chatId?.let {
                outState.putString("instagramReelWebpageURL", it)
            }


            outState.putInt("selfieCompressionSize", retryCount)

            val codeList = phoneCodeOptions.map{
                Gson().toJson(it)
            }

            outState.putStringArrayList("codeList", ArrayList(codeList))

            outState.putInt("phoneCodeId", selectedCountryIndex)

            outState.putString("phoneCode", countryLabel)

            outState.putInt("minLenght", minAge)

            outState.putInt("maxLenght", maxAge)

            outState.putString("mobileNumber", searchQuery)

            outState.putBoolean("is_unknown_asn", isCacheValid)

            outState.putString("_ownInfo", Gson().toJson(ownInfo2))

            outState.putBoolean("checkLocation", isFirstLaunch)

            outState.putBoolean("askPermission", isLoggedIn)

            outState.putBoolean("isLocationPermissionGranted", isPolling)

            outState.putBoolean("checkFirebaseSigin", isProfileLoaded)

            outState.putBoolean("checkNotification", isMatchLoaded)

            // matchCount.value is cast to Number, so it must hold a value when state is saved.
            outState.putInt("viewPagerPosition", (matchCount.value as Number).toInt())

            outState.putBoolean("canSendMessage", isBlocked)

            outState.putInt("linkedConnectScrollPosition", pendingCount)
            outState.putInt("linkedConnectionCurrentPage", pageIndex)
            outState.putBoolean("refreshRecentPass", refreshRecentPass)
            outState.putBoolean("showRecentPassShimmer", isListLoaded)
            outState.putBoolean("clearField", isQueued)

            // convert this to a string
            outState.putString("userSettings", Gson().toJson(setting))
            outState.putString("updateSettingHashMap", Gson().toJson(paramsMap))

            // Reads the current LiveData value directly, which can be null; onCreate posts it back
            // unchanged.
            outState.putString("cashFreeWebOrderId", mutableStatus.value as String?)

            outState.putString("viewProfile", Gson().toJson(editableProfile))

            // A null list of report reasons is saved as an empty list.
            val reason = reportReasons.orEmpty().map {
                Gson().toJson(it)
            }

            outState.putStringArrayList("reportOptions", ArrayList(reason))


            outState.putBoolean("imagesUpdated", imageUploadState)

            // Only the file path is saved, not its contents; null is stored as null.
            outState.putString("gestureVerifyImage", cachedFile?.path)

            outState.putString("selfieGesture", deviceToken)

            pageSize?.let {
                outState.putInt("attempts_left", it.toInt())
            }


        }
    }
    /**
     * Each start gets a fresh holder starting at "", which StartRoutine can read and update across
     * its suspensions.
     */
    override fun onStart() {
        super.onStart()
        val coroutineScope = lifecycleScope
        val previousName = Ref.ObjectRef<String>()
        previousName.element = ""

        coroutineScope.launch(block = StartRoutine(previousName, this, null))

    }

    /**
     * The socket is dropped whenever the activity leaves the screen; canConnectToSocket is left as
     * it is, so onResume reconnects.
     */
    override fun onStop() {
        super.onStop()
        backgroundTask?.let {
            it.disconnect()
        }
    }

    /**
     * Reconnects only when the flag is set; reconnectSocket itself skips an already connected
     * socket.
     */
    override fun onResume() {
        super.onResume()
        if (homeViewModel.canConnectToSocket) {
            reconnectSocket()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The static reference is cleared only when it still points here, since a newer instance
        // may already have replaced it.
        if (instance == this) {
            instance = null
        }
        localBroadcastManager.unregisterReceiver(localReceiver)
    }

    /**
     * Builds the video-call navigation action from notification extras.
     */
    fun handleVideoCall(data: Bundle) {
        // Extract the data from the intent
        val conversationId = data.getString("REFID").toString()
        val userName = data.getString("USER_NAME").toString()
        val userImage = data.getString("USER_IMAGE_URL").toString()
        val agoraToken = data.getString("AGORA_ACCESS_TOKEN").toString()
        val agoraAppId = data.getString("AGORA_APP_ID").toString()
        val agoraChannelName = data.getString("AGORA_CHANNEL_NAME").toString()
        // USER_ID and CALL_DURATION are read untyped, so numeric or string values both end up as
        // text.
        val senderId = data["USER_ID"].toString()
        val seconds = data["CALL_DURATION"].toString()
        val mystery_image = data.getString("USER_AVATAR").toString()

        // The fixed false is passed in the position between sender id and duration, the same as in
        // the other two call handlers.
        val state = StartVideoCall(
            conversationId,
            userName, userImage, agoraChannelName,
            agoraAppId, agoraToken, senderId,
            false, seconds, mystery_image)


        navController.navigate(state)
    }

    /**
     * The "audio_call" type maps to StartTriviaCall, which also needs the conversation_id and
     * request_id extras.
     */
    fun handleAudioCall(data: Bundle) {
        // Extract the data from the intent
        val conversationId = data.getString("REFID").toString()
        val userName = data.getString("USER_NAME").toString()
        val userImage = data.getString("USER_IMAGE_URL").toString()
        val agoraToken = data.getString("AGORA_ACCESS_TOKEN").toString()
        val agoraAppId = data.getString("AGORA_APP_ID").toString()
        val agoraChannelName = data.getString("AGORA_CHANNEL_NAME").toString()
        val senderId = data["USER_ID"].toString()
        val seconds = data["CALL_DURATION"].toString()
        val mystery_image = data.getString("USER_AVATAR").toString()
        val matchId = data.getString("conversation_id").toString()
        val requestId = data.getString("request_id").toString()



        val state = StartTriviaCall(conversationId,
            userName, userImage, matchId, requestId,
            agoraChannelName, agoraAppId, agoraToken,
            senderId, false, seconds, mystery_image
        )

        navController.navigate(state)
    }

    /**
     * The "audio_call_new" type maps to StartAudioCall, with the same fields as the video call.
     */
    fun handleAudioCallNew(data: Bundle) {
        // Extract the data from the intent
        val conversationId = data.getString("REFID").toString()
        val userName = data.getString("USER_NAME").toString()
        val userImage = data.getString("USER_IMAGE_URL").toString()
        val agoraToken = data.getString("AGORA_ACCESS_TOKEN").toString()
        val agoraAppId = data.getString("AGORA_APP_ID").toString()
        val agoraChannelName = data.getString("AGORA_CHANNEL_NAME").toString()
        val senderId = data["USER_ID"].toString()
        val seconds = data["CALL_DURATION"].toString()
        val mystery_image = data.getString("USER_AVATAR").toString()

        val state = StartAudioCall(conversationId,
            userName, userImage,
            agoraChannelName, agoraAppId, agoraToken,
            senderId, false, seconds, mystery_image
        )

        navController.navigate(state)
    }

    /**
     * Always makes the banner visible; online shows the connected style and hides it after 3000
     * ms, while offline stays shown until a later online call.
     */
    fun showConnectivityPopup(isConnected: Boolean) {
        val param = connectivityPopup
        param.visibility = View.VISIBLE

        val constraintLayout = findViewById<ConstraintLayout>(R.id.popupContainerId)
        val textView = findViewById<TextView>(R.id.statusTextViewId)
        val imageView = findViewById<ImageView>(R.id.connectivityImageViewId)

        if (isConnected) {
            constraintLayout.background = ContextCompat.getDrawable(this, R.drawable.ic_popup_connected_background)
            textView.text = "You are back online"
            imageView.setImageResource(R.drawable.ic_connectivity_online)

            //hide back ONLINE popup after 3 seconds
            val timer = Timer()
            // TimerTask runs on the timer's own thread, so the view change is posted back to the
            // UI thread.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        connectivityPopup.visibility = View.GONE}}}, 3000)
        } else {
            constraintLayout.background = ContextCompat.getDrawable(this, R.drawable.ic_popup_disconnected_background)
            textView.text = "You seem to be offline"
            imageView.setImageResource(R.drawable.ic_connectivity_offline) } }

    /**
     * Hands restored purchases to the manage-subscription screen; homeViewModel.userPhotos must
     * target a ManageSubscriptionFragment, and a null handler does nothing.
     */
    fun updateManageSubscription(fetchedPurchaseList: ArrayList<*>){
        homeViewModel.userPhotos
            ?.let { handler ->
                val manageSubViewModel = (handler.target as ManageSubscriptionFragment).manageSubViewModel

                // Launched in the fragment's view model scope, so the work is tied to that view
                // model rather than to this activity.
                manageSubViewModel.viewModelScope.launch { restorePurchaseTask(manageSubViewModel, fetchedPurchaseList as ArrayList<Any>) }
            }
    }

    /**
     * Sends a Google Play purchase for server verification through the buy-subscription screen
     * held by subscriptionDelegate; a null delegate does nothing.
     */
    fun reportPurchase(purchaseToken: String, productId: String) {
        homeViewModel.subscriptionDelegate?.run {

            val map = hashMapOf(
                "purchase_token" to purchaseToken,
                "product_id" to productId
            )

            val fragment = target as BuySubscriptionFragment

            // The source screen is added only when non-empty; token "t1", product "p1" and source
            // "home" give {purchase_token=t1, product_id=p1, bought_from=home}.
            fragment.sourceScreen.takeIf { !it.isNullOrEmpty() }?.let {
                map["bought_from"] = it
            }

            val viewModel = fragment.getBuySubscriptionViewModel()
            viewModel.viewModelScope.launch { BuySubscriptionVerifyGooglePay(viewModel, map as HashMap<String, Any>)() }
        }
    }

    fun reconnectSocket() {
        // Both a null socket and a disconnected one pass this check; the flag is set first so
        // onResume keeps retrying after later stops.
        if (backgroundTask?.connected() != true) {
            homeViewModel.canConnectToSocket = true

            lifecycleScope.launch(block = ConnectSocketRoutine(this, null))
        }
    }

    /**
     * The visibility check stops a second show while the dialog is on screen.
     */
    fun showAccountDisabledDialog() {
        if (profileDisabledDialog.isVisible) return;

        profileDisabledDialog.title = "Your profile is temporarily paused"
        profileDisabledDialog.message = "We’ve noticed some unusual activity on your account and have paused access as a precautionary measure. We want to ensure a positive experience for everyone in our community.\n\nIf you believe this is a mistake, reach out to our support team who can help you get back access to your account."
        profileDisabledDialog.buttonText = "Support"
        profileDisabledDialog.onButtonClick = DeferredAction(3, this, profileDisabledDialog)
        // Non-cancelable, so back and outside taps do not dismiss it; the Support button's
        // DeferredAction is the way out.
        profileDisabledDialog.isCancelable = false
        AppUtils.showDialogSafely(profileDisabledDialog, supportFragmentManager, "AccountDisabledDialog")
    }

    /**
     * Called when state is restored in onCreate, so a recreated activity gets the container
     * background straight away.
     */
    fun applyBackgroundColor() {
        findViewById<FragmentContainerView>(R.id.fragmentContainer).setBackgroundColor(
            ResourcesCompat.getColor(resources, R.color.bg_ed8a4e, null))
    }

    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy; the lint
     * suppression covers holding an activity in a static field.
     */
    companion object {
       @SuppressLint("StaticFieldLeak")
       var instance: SplashActivity? = null
    }

    lateinit var appInfo: AppInfo

    /**
     * Both view models are scoped to this activity, so they survive configuration changes while
     * the Bundle round trip covers process death.
     */
    val splashViewModel: SplashActivityViewModel by viewModels()

    val homeViewModel: HomeViewModel by viewModels()

}
