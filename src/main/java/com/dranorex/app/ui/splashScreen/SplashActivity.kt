/*
 * Runs the app's navigation graph inside a single activity and handles app-wide concerns around
 * it: connectivity status, incoming call broadcasts, payment results, a live connection held in
 * socket, and the reset on logout. onCreate wires these up in a fixed order: orientation, network
 * observer, NavController, call receiver, screen metrics, DataStore observer. It then either
 * starts the launch request or restores HomeViewModel fields from the saved bundle. HomeViewModel
 * is the shared state: the DataStore observer copies profile state and auth token into it, and
 * onSaveInstanceState writes its fields to a Bundle that onCreate reads back under the same keys.
 * Payment results arrive by three routes (onNewIntent, the checkout callback methods,
 * onActivityResult), and each one is forwarded to homeViewModel.paymentCallback when that is set.
 * connectSocket opens the socket from onResume or from the view model's connect listener, and
 * onStop and logout pass it to the same call.
 */
package com.dranorex.app.ui.splashScreen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback
import com.cashfree.pg.core.api.utils.CFErrorResponse
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranorex.app.R
import com.dranorex.app.data.dataStore.DataStore
import com.dranorex.app.data.model.Profile
import com.dranorex.app.data.response.discover.ReportOption
import com.dranorex.app.data.response.discover.Setting
import com.dranorex.app.data.response.home.OwnInfo
import com.dranorex.app.data.response.imageInappropriate.InappropriateImageResponse
import com.dranorex.app.data.response.login.PhoneCode
import com.dranorex.app.network.NetworkMonitor
import com.dranorex.app.ui.WebViewFragment
import com.dranorex.app.ui.dialogs.BindingHelper
import com.dranorex.app.ui.dialogs.MessageDialog
import com.dranorex.app.ui.login.LoginFragment
import com.dranorex.app.utils.AppInfo
import com.dranorex.app.utils.EventLogger
import com.dranorex.app.utils.displayMetrics
import com.dranorex.app.utils.screenHeight
import com.dranorex.app.utils.screenWidth
import com.dranorex.app.utils.sendEmail
import com.dranorex.app.utils.showDialog
import com.dranorex.app.utils.toFlagEmoji
import com.dranorex.app.viewmodels.HomeViewModel
import com.dranorex.app.viewmodels.SplashActivityViewModel
import dagger.hilt.android.AndroidEntryPoint
import g.a.b.b_2
import g.a.b.n_2
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Timer
import javax.inject.Inject
import kotlin.concurrent.schedule
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@AndroidEntryPoint
class SplashActivity : AppCompatActivity(R.layout.activity_splash), CFCheckoutResponseCallback {
    /**
     * Assigned in onCreate from the NavHostFragment. The call receiver, the DataStore observer and
     * the disabled-account dialog all navigate through it, so reading it before onCreate has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController

    @Inject
    lateinit var dataStore: DataStore

    @Inject
    lateinit var eventLogger: EventLogger

    @Inject
    lateinit var appInfo: AppInfo

    @Inject
    lateinit var bindingHelper: BindingHelper

    /**
     * One injected instance is reused on every show. showAccountDisabledDialog checks isVisible
     * first, so repeated "disabled" emissions do not stack dialogs.
     */
    @Inject
    lateinit var profileDisabledDialog: MessageDialog

    @Inject
    lateinit var alertBindingHelper: BindingHelper

    /**
     * Both view models are scoped to this activity, so they survive configuration changes. Only
     * the fields copied in onSaveInstanceState survive process death.
     */
    private val splashViewModel: SplashActivityViewModel by viewModels()
    private val homeViewModel: HomeViewModel by viewModels()
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so the two must stay
     * paired.
     */
    private lateinit var callReceiver: BroadcastReceiver
    lateinit var localBroadcastManager: LocalBroadcastManager

    private lateinit var connectivityPopup: ConstraintLayout
    private lateinit var networkMonitor: NetworkMonitor

    /**
     * Stays null until connectSocket runs with a non-empty stored token, then is reused for the
     * rest of the activity. Nothing in this class sets it back to null, not even logout.
     */
    private var socket: n_2? = null
    /**
     * Holds the Handler most recently created by navigateAfterDelay.
     */
    private var handler: Handler? = null
    /**
     * Set to true only in the network observer's reconnect branch, which limits that branch to a
     * single loadAppLaunch call.
     */
    private var appLaunchDataLoaded = false
    /**
     * Starts as true so that an "available" first callback does not show the back-online popup.
     * Example: true, then false (offline popup), then true (back-online popup and isOnline true
     * again).
     */
    private var isOnline = true

    companion object {
        /**
         * The value viewPagerPosition is reset to on logout.
         */
        const val DEFAULT_STATE = 0
    }

    /**
     * Handles a payment return that reaches the running activity as a new Intent. Only intents
     * that carry a data URI are treated this way.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.data != null) {
            println("Uri:-${intent.extras}")
            val bundle = intent.extras ?: Bundle()
            // A missing extras bundle becomes an empty Bundle, so refId is null and the error path
            // runs instead of a crash.
            val refId = bundle.getString(
                "android.intent.extra.ORDER_ID"
            )
            println("Testing online payment onNewIntent:-$refId")
            val paymentCallback = homeViewModel.paymentCallback
            // Example: ORDER_ID "abc" calls onVerify("abc"). A missing or empty extra calls
            // onError. With no paymentCallback set, nothing happens.
            if (!refId.isNullOrEmpty()) {
                paymentCallback?.onVerify(refId)
            } else {
                paymentCallback?.onError()
            }
        }
    }

    /**
     * Null and empty order ids are both reported as errors. Any other id is passed to onVerify
     * unchanged.
     */
    override fun onPaymentVerify(orderId: String?) {
        if (orderId.isNullOrEmpty()) {
            homeViewModel.paymentCallback?.onError()
        } else {
            homeViewModel.paymentCallback?.onVerify(orderId)
        }
    }

    /**
     * The failed orderId is not passed on. Only the error message is printed, and the callback
     * receives a plain onError.
     */
    override fun onPaymentFailure(cfErrorResponse: CFErrorResponse?, orderId: String?) {
        println("cfError:- ${cfErrorResponse?.message}")
        homeViewModel.paymentCallback?.onError()
    }

    /**
     * Only results for request code 9919 are handled. A null Intent or null extras is ignored
     * without notifying paymentCallback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Payment result is delivered as string extras
        if (requestCode == 9919) {
            if (data != null) {
                val bundle = data.extras
                if (bundle != null) {
                    val responseBundle = HashMap<String, String>()
                    // Bundle.getString returns null for a value that is not a String, so those
                    // keys are dropped. Example: {txStatus="SUCCESS", amount=100 as Int} becomes
                    // {txStatus="SUCCESS"}.
                    for (key in bundle.keySet()) {
                        if (bundle.getString(key) != null) {
                            responseBundle[key] = bundle.getString(key)!!
                        }
                    }
                    val paymentCallback = homeViewModel.paymentCallback
                    if (paymentCallback != null) {
                        // Only the exact string "SUCCESS" counts as success. "FAILED", any other
                        // status or a missing txStatus key all go to onFailure with the same map.
                        if (responseBundle["txStatus"] == "SUCCESS")
                            paymentCallback.onSuccess(responseBundle)
                        else
                            paymentCallback.onFailure(responseBundle)
                    }
                }
            }
        }
    }

    /**
     * Back behaviour depends on the fragment currently shown by the NavHostFragment.
     */
    override fun onBackPressed() {
        val fragmentManager =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager
        // In a NavHostFragment's child fragment manager, the primary navigation fragment is the
        // current destination. A missing host gives null and falls to the default branch.
        val backStackEntry = fragmentManager?.primaryNavigationFragment
        when (backStackEntry) {
            is WebViewFragment -> {
                backStackEntry.goBackOrNavigateUp()
            }
            is LoginFragment -> {
                // Back on the login screen closes every activity in this task instead of popping
                // the back stack.
                finishAffinity()
            }
            else -> {
                super.onBackPressed()
            }
        }
}

/**
 * Steps that later code depends on come first. connectivityPopup is set before the network
 * observer, and navController before the call receiver and the DataStore observer that navigate
 * with it.
 */
override fun onCreate(savedInstanceState: Bundle?) {
    // Set before super.onCreate. Only API level 26 exactly gets an unspecified orientation; every
    // other level is locked to portrait.
    requestedOrientation =
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    super.onCreate(savedInstanceState)
    lifecycleScope.launch { }
    println("onCreate")

    // Logs each launch extra as key and value, and does nothing when the activity was started
    // without extras.
    val bundle = intent.extras
    bundle?.run {
        for (key in bundle.keySet()) {
            println("$key is ${intent.extras?.get(key)}")
        }
    }

    // Looked up before the network observer is registered, because that observer's callback passes
    // through updateConnectivityUi, which uses this view.
    connectivityPopup = findViewById(R.id.connectivity_toast)


    networkMonitor = NetworkMonitor(this.applicationContext)

    // Trace: false writes false to internetStatus and shows the offline popup. A later true writes
    // true and shows back-online. A true while already online only writes true to internetStatus.
    networkMonitor.observe(this) { isAvailable ->
        this@SplashActivity.runOnUiThread { }
        println("Internet Availabe : $isAvailable")
        if (!isAvailable) {
            homeViewModel.internetStatus.value = false
            isOnline = false
            updateConnectivityUi(false)
        } else {
            homeViewModel.internetStatus.value = true
            if (!isOnline) {
                updateConnectivityUi(true)
                isOnline = true
                // When the first launch request could not go out, reconnecting sends it once,
                // guarded by appLaunchDataLoaded.
                if (!appLaunchDataLoaded) {
                    loadAppLaunch()
                    appLaunchDataLoaded = true
                }
            }
        }
    }

    // The cast throws if nav_host_fragment in the layout is not a NavHostFragment.
    val nh = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    navController = nh.navController
    navController.addOnDestinationChangedListener { _, _, _ -> }

    // Turns each of the three call broadcasts into a navigation to its call screen. The extras are
    // copied one by one into the destination's arguments.
    callReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A broadcast without extras is ignored before the action is checked.
            val bundle = intent?.extras ?: return


            when (intent?.action) {
                "com.dranorex.app_VIDEO_CALL" -> {//video
                    println("starting video call")
                    // Bundle.get returns null for a missing key, and toString on that gives the
                    // text "null". Example: no USER_AVATAR extra makes ownImage "null" rather than
                    // an empty string.
                    val refId =
                        bundle!!.get("REFID").toString()
                    val userName = bundle.get("USER_NAME").toString()
                    val userImage = bundle.get("USER_IMAGE_URL").toString()
                    val agoraAccessToken = bundle.get("AGORA_ACCESS_TOKEN").toString()
                    val agoraAppId = bundle.get("AGORA_APP_ID").toString()
                    val agoraChannelName = bundle.get("AGORA_CHANNEL_NAME").toString()
                    val userId = bundle.get("USER_ID").toString()
                    val callDuration = bundle.get("CALL_DURATION").toString()
                    val ownImage = bundle.get("USER_AVATAR").toString()

                    // Every call started from a broadcast is incoming, so isOutgoingCall is false.
                    // The argument names must match those declared for start_video_call.
                    navController.navigate(
                        R.id.start_video_call, bundleOf(
                            "partner_ref_id" to refId,
                            "partner_name" to userName,
                            "partner_avatar" to userImage,
                            "channelName" to agoraChannelName,
                            "appId" to agoraAppId,
                            "token" to agoraAccessToken,
                            "userId" to userId,
                            "isOutgoingCall" to false,
                            "duration" to callDuration,
                            "own_avatar" to ownImage
                        )
                    )
                }

                "com.dranorex.app_AUDIO_CALL" -> {//trivia
                    println("starting audio trivia call")
                    val refId =
                        bundle!!.get("REFID").toString()
                    val userName = bundle.get("USER_NAME").toString()
                    val userImage = bundle.get("USER_IMAGE_URL").toString()
                    val agoraAccessToken = bundle.get("AGORA_ACCESS_TOKEN").toString()
                    val agoraAppId = bundle.get("AGORA_APP_ID").toString()
                    val agoraChannelName = bundle.get("AGORA_CHANNEL_NAME").toString()
                    val userId = bundle.get("USER_ID").toString()
                    val callDuration = bundle.get("CALL_DURATION").toString()
                    val ownImage = bundle.get("USER_AVATAR").toString()
                    // This action carries two more ids than the other two. Its partner key is
                    // "partner_refid", without the underscore that the video and audio branches
                    // use.
                    val conversationId =
                        bundle.get("conversation_id").toString()
                    val requestId = bundle.get("request_id").toString()
                    navController.navigate(
                        R.id.start_trivia_call, bundleOf(
                            "partner_refid" to refId,
                            "partner_name" to userName,
                            "partner_avatar" to userImage,
                            "channelName" to agoraChannelName,
                            "appId" to agoraAppId,
                            "token" to agoraAccessToken,
                            "userId" to userId,
                            "isOutgoingCall" to false,
                            "duration" to callDuration,
                            "own_avatar" to ownImage,
                            "conversation_id" to conversationId,
                            "request_id" to requestId
                        )
                    )
                }

                "com.dranorex.app_AUDIO_CALL_NEW" -> {//audio
                    println("starting audio call")
                    val refId =
                        bundle!!.get("REFID").toString()
                    val userName = bundle.get("USER_NAME").toString()
                    val userImage = bundle.get("USER_IMAGE_URL").toString()
                    val agoraAccessToken = bundle.get("AGORA_ACCESS_TOKEN").toString()
                    val agoraAppId = bundle.get("AGORA_APP_ID").toString()
                    val agoraChannelName = bundle.get("AGORA_CHANNEL_NAME").toString()
                    val userId = bundle.get("USER_ID").toString()
                    val callDuration = bundle.get("CALL_DURATION").toString()
                    val ownImage = bundle.get("USER_AVATAR").toString()
                    // Same extras as the video branch, sent to the audio call destination under
                    // the same argument names.
                    navController.navigate(
                        R.id.start_audio_call, bundleOf(
                            "partner_ref_id" to refId,
                            "partner_name" to userName,
                            "partner_avatar" to userImage,
                            "channelName" to agoraChannelName,
                            "appId" to agoraAppId,
                            "token" to agoraAccessToken,
                            "userId" to userId,
                            "isOutgoingCall" to false,
                            "duration" to callDuration,
                            "own_avatar" to ownImage
                        )
                    )
                }
            }

        }
    }

    // From API 30 on, getRealMetrics reports the full display including system bars. Older levels
    // use getMetrics on the default display, which reports the app window size.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        display?.getRealMetrics(displayMetrics)
    } else {
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(displayMetrics)
    }

    // Stored in shared top-level values so that other screens can read the size measured here.
    screenHeight = displayMetrics.heightPixels
    screenWidth = displayMetrics.widthPixels

    localBroadcastManager = LocalBroadcastManager.getInstance(this)
    // Only these three actions reach callReceiver. An action added in onReceive also has to be
    // added to this filter.
    localBroadcastManager.registerReceiver(callReceiver, IntentFilter().apply {
        addAction("com.dranorex.app_VIDEO_CALL"); addAction(
            "com.dranorex.app_AUDIO_CALL"
        ); addAction("com.dranorex.app_AUDIO_CALL_NEW")
    })
    // Runs on each DataStore emission. The profile state and auth token are compared with the
    // copies in homeViewModel, so only changes act.
    dataStore.observeValue().observe(this) {
        // Routing on profile state happens only while isAppLaunching is true and the state differs
        // from the cached one. Example: cached "active" and emitted "banned_state" navigate to the
        // banned screen. The same state emitted again does nothing.
        if (homeViewModel.profileState != it[DataStore.PROFILE_STATE] && homeViewModel.isAppLaunching) {
            homeViewModel.profileState = it[DataStore.PROFILE_STATE]
            when (homeViewModel.profileState) {
                "image_pending_approval", "image_inappropriate" -> {
                    // Checking the current destination stops a second copy of the screen from
                    // being pushed when it is already showing.
                    if (navController.currentDestination?.id != R.id.imageInappropriateFragment)
                        navController.navigate(
                            R.id.start_imageInappropriate, bundleOf(
                                "use_firebase_face_recognition" to homeViewModel.useFirebaseFaceRecognition
                            ),
                            null
                        )
                }

                "disabled" -> {

                    showAccountDisabledDialog()

                }
                "banned_state" -> {
                    if (navController.currentDestination?.id != R.id.profileBanned)
                        navController.navigate(R.id.start_banned, Bundle(), null)
                }
            }
        }
        // Any change of the token updates the cached copy. Only a change to null or empty counts
        // as logout.
        if (homeViewModel.authToken != it[DataStore.AUTH_TOKEN]) {
            homeViewModel.authToken = it[DataStore.AUTH_TOKEN]
            // Trace: token "abc" changing to "" clears the logger identity, passes socket to the
            // call also used in onStop, resets the view-model fields, and signs out of Firebase.
            if (homeViewModel.authToken.isNullOrEmpty()) {
                /*
                 *   reseting variables after logout
                 */
                eventLogger.apply {
                    // userId -1 and empty strings are the values the logger holds while no user is
                    // signed in.
                    refId = ""
                    userId = -1
                    userName = ""
                    userAvatar = ""
                }
                socket?.let { g.a.g.a.a(g.a.b.s(it)) }
                homeViewModel.apply {
                    userId = null
                    ref = null
                    firstName = null
                    avatar = null
                    verificationStatus = null
                    mandatory = false
                    hasSubscription = false
                    hasSelectSubscription = false
                    hasPremiumSubscription = false
                    hasPlusSubscription = false
                    profileState = null
                    authToken = null
                    useFirebaseFaceRecognition = false
                    supportUrl = null
                    firebaseAuth = FirebaseAuth.getInstance()
                    isAppLaunching = false
                    showSupport = false
                    selfieVerificationAllowed = false
                    selfieVerificationMessage = ""
                    canConnectToSocket = false
                    // The phone fields return to the single India entry: code +91, flag built from
                    // "IN", and a length range of 10 to 11.
                    codeList = listOf(
                        PhoneCode("+91", "IN", 1, false, "India", 10, 11)
                    )
                    phoneCodeId = -1
                    phoneCode = "IN".toFlagEmoji() + " " + "+91"
                    mobileNumber = ""
                    isUnknownAsn = false
                    phoneMinLength = 10
                    phoneMaxLength = 11
                    ownInfo = null
                    checkLocation = true
                    askPermission = true
                    isLocationPermissionGranted = false
                    checkFirebaseSignin = true
                    checkNotification = true
                    viewPagerPosition = MutableLiveData(DEFAULT_STATE)
                    chatUser = null
                    chatConversation = null
                    chatRequest = null
                    chatMessages = null
                    chatRef = null
                    canSendMessage = false
                    linkedConnections = null
                    linkedConnectionsResponse = null
                    linkedConnectScrollPosition = 0
                    linkedConnectionCurrentPage = 1
                    recentPasses = null
                    recentPassResponse = null
                    refreshRecentPass = true
                    showRecentPassShimmer = true
                    percentageProfileComplete = null
                    profileDetails = null
                    profileImages = null
                    clearField = true
                    userSettings = null
                    updateSettingHashMap = HashMap()
                    paymentOrder = null
                    cashFreeWebOrderId.value = null
                    viewProfile = null
                    reportOptions = listOf()
                    selectedReportOption = null
                    imageInappropriateResponse = null
                    imagesUpdated = false
                    gestureVerifyImage = null
                    selfieGesture = null
                    attemptsLeft = 0
                }
                // Signs out of FirebaseAuth after the view-model reset has already replaced
                // firebaseAuth with the shared instance.
                FirebaseAuth.getInstance().signOut()
                navigateAfterDelay()
            }
        }
    }

    // A null bundle means a fresh start. A non-null bundle means recreation after a configuration
    // change or process death, and then state is rebuilt from the bundle.
    if (savedInstanceState == null) {
            lifecycleScope.launch {
                // A missing token reads as the default "", which takes the signed-out path.
                val authToken = dataStore.getValue(DataStore.AUTH_TOKEN, "")
                if (authToken == "") {
                    setNavHostBackground()
                    navigateAfterDelay()
                } else {
                    loadAppLaunch()
                }
            }
    } else {
        // The restore path reads the bundle keys written in onSaveInstanceState. A renamed key
        // there has to be renamed here as well.
        setNavHostBackground()
        homeViewModel.apply {
            savedInstanceState.run {
                // These fields are saved only when they are non-null, so containsKey keeps the
                // view model's current value when the key is absent.
                if (containsKey("userId")) userId = getInt("userId")
                if (containsKey("ref")) ref = getString("ref")
                if (containsKey("firstName")) firstName = getString("firstName")
                if (containsKey("avatar")) avatar = getString("avatar")
                if (containsKey("verificationStatus")) verificationStatus =
                    getString("verificationStatus")
                if (containsKey("mandatory")) mandatory = getBoolean("mandatory")
                if (containsKey("hasSubscription")) hasSubscription = getBoolean("hasSubscription")
                if (containsKey("profileState")) profileState = getString("profileState")

                if (containsKey("percentageProfileComplete")) percentageProfileComplete =
                    getInt("percentageProfileComplete")

                // Unguarded reads fall back to Bundle defaults: null for strings, false for
                // booleans and 0 for ints.
                authToken = getString("authToken")
                useFirebaseFaceRecognition =
                    getBoolean("use_firebase_face_recognition")
                supportUrl = getString("supportUrl")
                isAppLaunching = getBoolean("isAppLaunching")
                showSupport = getBoolean("showSupport")
                selfieVerificationAllowed =
                    getBoolean("selfie_verification_allowed")
                selfieVerificationMessage =
                    getString("selfie_verification_message") ?: ""
                canConnectToSocket = getBoolean("canConnectToSocket")
                // Each PhoneCode was saved as a JSON string. The list is decoded entry by entry,
                // or falls back to the single India entry.
                codeList = if (getStringArrayList("codeList") != null) {
                    getStringArrayList("codeList")!!.map {
                        Gson().fromJson(
                            it,
                            PhoneCode::class.java
                        )
                    }
                } else {
                    listOf(
                        PhoneCode("+91", "IN", 1, false, "India", 10, 11)
                    )
                }
                phoneCodeId = getInt("phoneCodeId")
                phoneCode = getString("phoneCode") ?: ("IN".toFlagEmoji() + " " + "+91")
                mobileNumber = getString("mobileNumber") ?: ""
                isUnknownAsn = getBoolean("is_unknown_asn")
                // Without saved keys the phone length limits come back as 0, not the 10 and 11
                // used on logout.
                phoneMinLength = getInt("phoneMinLength")
                phoneMaxLength = getInt("phoneMaxLength")
                // A null ownInfo was saved as the JSON text "null", which Gson decodes back to
                // null. A missing key also gives null.
                ownInfo = Gson().fromJson(
                    getString("_ownInfo"),
                    OwnInfo::class.java
                )
                checkLocation = getBoolean("checkLocation")
                askPermission = getBoolean("askPermission")
                isLocationPermissionGranted = getBoolean("isLocationPermissionGranted")
                // The key keeps the spelling "checkFirebaseSigin", which must match the key
                // onSaveInstanceState writes.
                checkFirebaseSignin = getBoolean("checkFirebaseSigin")
                checkNotification = getBoolean("checkNotification")
                viewPagerPosition.value = getInt("viewPagerPosition")
                canSendMessage = getBoolean("canSendMessage")
                linkedConnectScrollPosition = getInt("linkedConnectScrollPosition")
                linkedConnectionCurrentPage = getInt("linkedConnectionCurrentPage")
                // These two default to true when the key is absent, unlike the other booleans
                // here.
                refreshRecentPass = getBoolean("refreshRecentPass", true)
                showRecentPassShimmer = getBoolean("showRecentPassShimmer", true)
                clearField = getBoolean("clearField")
                userSettings =
                    Gson().fromJson(
                        getString("userSettings"),
                        Setting::class.java
                    )
                // TypeToken keeps the generic HashMap<String, Boolean?> type so that Gson builds
                // the map with those key and value types.
                updateSettingHashMap = Gson().fromJson(getString("updateSettingHashMap"),
                    object : TypeToken<HashMap<String, Boolean?>?>() {}.type
                )
                cashFreeWebOrderId.value = getString("cashFreeWebOrderId")
                viewProfile =
                    Gson().fromJson(
                        getString("viewProfile"),
                        Profile::class.java
                    )
                if (containsKey("hasSelectSubscription"))
                    hasSelectSubscription = getBoolean("hasSelectSubscription")
                if (containsKey("hasPremiumSubscription"))
                    hasPremiumSubscription = getBoolean("hasPremiumSubscription")
                if (containsKey("hasPlusSubscription"))
                    hasPlusSubscription = getBoolean("hasPlusSubscription")
                reportOptions = if (getStringArrayList("reportOptions") != null) {
                    getStringArrayList("reportOptions")!!.map {
                        Gson().fromJson(
                            it,
                            ReportOption::class.java
                        )
                    }
                } else {
                    listOf()
                }
                imageInappropriateResponse = Gson().fromJson(
                    getString("imageInappropriateResponse"),
                    InappropriateImageResponse::class.java
                )
                imagesUpdated = getBoolean("imagesUpdated")
                // The image is stored as a path and rebuilt as a File. A missing path leaves
                // gestureVerifyImage null.
                gestureVerifyImage =
                    getString("gestureVerifyImage", null)?.run { File(this) }
                selfieGesture = getString("selfieGesture", "")
                attemptsLeft = getInt("attempts_left", 0)
                // Empties the bundle once every value has been copied into homeViewModel.
                clear()
            }
        }
    }

    // Initialize Check Out SDK
    try {
        // Passes this activity, which implements the checkout response callback, to the returned
        // object twice. Any exception is printed and onCreate carries on.
        val paymentGatewayService = e.d.a.c.a.a()
        paymentGatewayService.b.setCheckoutCallback(this)
        paymentGatewayService.c.setCallback(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }


    homeViewModel.apply {
        // Lets homeViewModel request a connection. connect() runs connectSocket on this activity.
        connectSocketListener = object : HomeViewModel.ConnectSocketListener {
            override fun connect() {
                println("calling connectToSocket")
                connectSocket()
            }
        }
    }
}

/**
 * Unregisters the receiver that onCreate registered, so broadcasts do not reach a destroyed
 * activity.
 */
override fun onDestroy() {
    super.onDestroy()
    localBroadcastManager.unregisterReceiver(callReceiver)
}

/**
 * Writes the homeViewModel fields that onCreate reads back. Nullable values are written only when
 * non-null, and objects are written as Gson JSON strings.
 */
override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    homeViewModel.apply {
        // Skipping null values is what makes the containsKey checks in the restore path fall
        // through to the view model's current values.
        userId?.also {
            outState.putInt("userId", it)
        }
        authToken?.also {
            outState.putString("authToken", it)
        }
        ref?.also {
            outState.putString("ref", it)
        }
        firstName?.also {
            outState.putString("firstName", it)
        }
        avatar?.also {
            outState.putString("avatar", it)
        }
        verificationStatus?.also {
            outState.putString("verificationStatus", it)
        }
        outState.putBoolean("mandatory", mandatory)
        outState.putBoolean("hasSubscription", hasSubscription)
        outState.putBoolean("hasSelectSubscription", hasSelectSubscription)
        outState.putBoolean("hasPremiumSubscription", hasPremiumSubscription)
        outState.putBoolean("hasPlusSubscription", hasPlusSubscription)
        profileState?.also {
            outState.putString("profileState", it)
        }

        percentageProfileComplete?.also {
        outState.putInt("percentageProfileComplete", it)
        }
        profileCompleteWithoutSelfie?.also {
            outState.putInt("profileCompleteWithoutSelfie", it)
        }

        outState.putBoolean("use_firebase_face_recognition", useFirebaseFaceRecognition)
        supportUrl?.also {
            outState.putString("supportUrl", it)
        }
        outState.putBoolean("showSupport", showSupport)
        outState.putBoolean("canConnectToSocket", canConnectToSocket)
        outState.putBoolean("isAppLaunching", isAppLaunching)

        selfieVerificationAllowed?.also {
            outState.putBoolean("selfie_verification_allowed", it)
        }
        selfieVerificationMessage?.also {
            outState.putString("selfie_verification_message", it)
        }



        // Each PhoneCode becomes one JSON string, because a Bundle holds string lists but not
        // arbitrary objects.
        outState.putStringArrayList("codeList", ArrayList(codeList.map { Gson().toJson(it) }))
        outState.putInt("phoneCodeId", phoneCodeId)
        outState.putString("phoneCode", phoneCode)
        outState.putString("mobileNumber", mobileNumber)
        outState.putBoolean("is_unknown_asn", isUnknownAsn)
        outState.putInt("phoneMinLength", phoneMinLength)
        outState.putInt("phoneMaxLength", phoneMaxLength)
        // Gson writes a null ownInfo as the text "null", which restores to null.
        outState.putString("_ownInfo", Gson().toJson(ownInfo))
        outState.putBoolean("checkLocation", checkLocation)
        outState.putBoolean("askPermission", askPermission)
        outState.putBoolean("isLocationPermissionGranted", isLocationPermissionGranted)
        outState.putBoolean("checkFirebaseSigin", checkFirebaseSignin)
        outState.putBoolean("checkNotification", checkNotification)
        outState.putInt("viewPagerPosition", viewPagerPosition.value!!)
        outState.putBoolean("canSendMessage", canSendMessage)
        outState.putInt("linkedConnectScrollPosition", linkedConnectScrollPosition)
        outState.putInt("linkedConnectionCurrentPage", linkedConnectionCurrentPage)
        outState.putBoolean("refreshRecentPass", refreshRecentPass)
        outState.putBoolean("showRecentPassShimmer", showRecentPassShimmer)
        outState.putBoolean("clearField", clearField)
        outState.putString("userSettings", Gson().toJson(userSettings))
        outState.putString("updateSettingHashMap", Gson().toJson(updateSettingHashMap))
        outState.putString("cashFreeWebOrderId", cashFreeWebOrderId.value)
        outState.putString("viewProfile", Gson().toJson(viewProfile))
        outState.putStringArrayList("reportOptions", ArrayList(reportOptions.map { Gson().toJson(it) }))
        outState.putString(
            "imageInappropriateResponse",
            Gson().toJson(imageInappropriateResponse)
        )
        outState.putBoolean("imagesUpdated", imagesUpdated)
        // Only the file path is saved. The restore path rebuilds a File from it, and a null file
        // saves a null string.
        outState.putString("gestureVerifyImage", gestureVerifyImage?.path)
        outState.putString("selfieGesture", selfieGesture)
        attemptsLeft?.also {
            outState.putInt("attempts_left", it)
        }
    }

}

/**
 * Each stop passes the socket, when one exists, to the same call the logout path uses.
 */
override fun onStop() {
    super.onStop()
    socket?.let { g.a.g.a.a(g.a.b.s(it)) }
}

/**
 * Once canConnectToSocket has been set, every resume calls connectSocket again.
 */
override fun onResume() {
    super.onResume()
    if (homeViewModel.canConnectToSocket) connectSocket()
}

/**
 * Builds the socket on first use and on later calls reuses it.
 */
private fun connectSocket() {
    // Returns early when the existing socket's d flag is true.
    if (socket?.d == true) return
    // Set before the token check, so onResume keeps retrying even when no token is stored yet.
    homeViewModel.canConnectToSocket = true
    lifecycleScope.launch {
        try {
            val authorization =
                dataStore.getValue(DataStore.AUTH_TOKEN, "")
            // With no stored token nothing is created and socket stays null.
            if (authorization.isEmpty()) return@launch
            val options = b_2.a().apply {
                // The stored token is sent in the form "Authorization=<token>", with "websocket"
                // as the only entry of l.
                o = "Authorization=${authorization}"
                l = arrayOf("websocket")
                m = false
                p = true
            }
            // Creation and handler registration happen only while socket is null. Later calls pass
            // the existing instance to the same call, so the three handlers are never added twice.
            if (socket == null) {
                socket =
                    b_2.a("https://socket.example", options)
                socket?.let {
                    g.a.g.a.a(g.a.b.p(it))
                }
                socket?.c("connect") { }
                socket?.c("disconnect") { }
                socket?.c("connect_error") { }
            } else {
                g.a.g.a.a(g.a.b.p(socket!!))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            println("SocketException:--> " + Unit)
        }
    }
}

/**
 * Shows the connectivity banner in its online or offline look. Only the online look hides itself
 * again.
 */
private fun updateConnectivityUi(isAvailable: Boolean) {
    connectivityPopup.visibility = View.VISIBLE
    val connectedLayout = findViewById<ConstraintLayout>(R.id.layoutOffline)
    val connectivityStatusText = findViewById<TextView>(R.id.text)
    val connectivityImage = findViewById<ImageView>(R.id.connectivity_image)
    if (isAvailable) {
        connectedLayout.background =
            ContextCompat.getDrawable(this, R.drawable.background_connected)
        connectivityStatusText.text = "You are back online"
        connectivityImage.setImageResource(R.drawable.ic_up)
        // Timer runs its task on a background thread, so the view change is posted back with
        // runOnUiThread. Example: back online now, banner hidden 3000 ms later.
        Timer().schedule(3000) {
            runOnUiThread { connectivityPopup.visibility = View.GONE }
        }
    } else {
        connectedLayout.background =
            ContextCompat.getDrawable(this, R.drawable.background_error)
        // The offline banner stays visible until a later online callback replaces it and schedules
        // the hide.
        connectivityStatusText.text = "You seem to be offline"
        connectivityImage.setImageResource(R.drawable.ic_wifi)

    }
}


/**
 * Paints the nav host white. onCreate does this on the signed-out path and on restore, but not
 * before loadAppLaunch.
 */
private fun setNavHostBackground() {
    val navHost = findViewById<FragmentContainerView>(R.id.nav_host_fragment)
    navHost.setBackgroundColor(
        ResourcesCompat.getColor(
            resources,
            R.color.white,
            null
        )
    )
}

    /**
     * Sends the launch request with the AppsFlyer UID. Observing with this activity as owner ties
     * the request's collection to the activity lifecycle.
     */
    private fun loadAppLaunch(){
        val appsFlyerId = eventLogger.appsFlyerLib.getAppsFlyerUID(eventLogger.context)
        // A null UID is sent as an empty string, so the "appsflyer_id" key is always present.
        val params = hashMapOf("appsflyer_id" to (appsFlyerId ?: ""))
        splashViewModel.repository.appLaunch(params).asLiveData().observe(this) { }
    }

    /**
     * Each call stores a new main-looper Handler in handler and posts a task to run 1000 ms later
     * on the main thread.
     */
    private fun SplashActivity.navigateAfterDelay() {
        handler = Handler(Looper.getMainLooper())
        handler?.postDelayed({ }, 1000L)
    }
    /**
     * Shows the disabled-account dialog at most once at a time. Its only button leads to support
     * by email or by web page.
     */
    private fun showAccountDisabledDialog() {
        if (profileDisabledDialog.isVisible)
            return
        profileDisabledDialog.apply {
            title = "Your profile has been \ndisabled!"
            message =
                "Your profile has been disabled temporarily as we have noticed suspicious activity which violates our terms of service." +
                        "\n\nWe strongly encourage you to review your conduct within the community. Any further contravention will lead to permanent suspension of your profile."
            buttonText = "Support"
            // An empty or null supportUrl falls back to an email with device details. Otherwise
            // the support URL opens in the web view destination.
            onButtonClick = {
                val refId = runBlocking { homeViewModel.ref.orEmpty() }
                if (homeViewModel.supportUrl.isNullOrEmpty()) {
                    // The pattern gives a two-digit day, a short month name and a four-digit year,
                    // formatted in the device's default locale.
                    val currentDate =
                        SimpleDateFormat("dd-MMM-yyyy")
                            .format(Calendar.getInstance().time)
                    val appVersion = "\nAcme App version : " + appInfo.versionName()
                    val androidVersion =
                        "\nAndroid version : " + Build.VERSION.SDK_INT
                    val device = "\nDevice : " + appInfo.deviceName()
                    val refIdString = "\nRefId:$refId "
                    val date = "\nDate : $currentDate"
                    // The blank lines leave room for the user's message above the fixed block,
                    // which holds app version, SDK level, device, reference id and date.
                    val body =
                        "\n\n\n\nDo not erase the information below -\n$appVersion$androidVersion$device$refIdString$date"

                    sendEmail(this@SplashActivity, "Account Disabled", body)
                } else {
                    navController.navigate(
                        R.id.webView, bundleOf(
                            "url" to homeViewModel.supportUrl!!
                        ),
                        null
                    )
                }
            }
            // Back and outside taps do not close the dialog, so its button is the only way to act
            // on it.
            isCancelable = false
        }
        profileDisabledDialog.showDialog(supportFragmentManager, "AccountDisabledDialog")
    }

}
