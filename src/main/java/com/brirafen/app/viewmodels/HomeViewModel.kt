/*
 * Holds app-wide session state shared by the home screens: account details, subscription flags,
 * paging counters, cached responses, callbacks and LiveData channels, and makes no requests
 * itself. applyOwnInfo copies an OwnInfo into the separate account fields, and checks such as
 * isAccountDeactivated and isVerified read those fields back. Many later properties delegate to an
 * earlier one by property reference, so several names share one stored value and a write under any
 * of them is seen under all. Screens observe the MutableLiveData fields and read or write the
 * plain vars directly.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.billing.TaggedHolder
import app.callbacks.CallbackAdapter
import app.chat.AppUtils
import app.callbacks.PhoneVerification
import com.brirafen.app.data.Repository
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.discover.Setting
import com.brirafen.app.data.response.home.DiscoverResponse
import com.brirafen.app.data.response.home.InvitesResponse
import com.brirafen.app.data.response.home.OwnInfo
import com.brirafen.app.data.response.home.RecentPassResponse
import com.brirafen.app.data.response.home.chat.CombinedMatchesResponse
import com.brirafen.app.data.response.home.edit_profile.SelfProfileResponse
import com.brirafen.app.data.response.imageInappropriate.InappropriateImageResponse
import com.brirafen.app.data.response.login.PhoneCode
import com.brirafen.app.data.response.select.SelectListResponse
import com.brirafen.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.brirafen.app.data.response.subscriptions.SubscriptionItem
import com.brirafen.app.data.response.discover.ReportOption
import com.brirafen.app.data.model.Image
import com.brirafen.app.data.response.home.edit_profile.IcebreakerQuestion
import com.brirafen.app.data.response.home.edit_profile.ImagePrompts
import com.brirafen.app.data.response.home.ImageData
import androidx.fragment.app.Fragment
import com.google.firebase.auth.FirebaseAuth
import com.android.billingclient.api.ProductDetails
import app.core.dispatch.MultiTypeDelegate
import app.actions.FragmentCallback
import java.io.File

/**
 * The profile argument becomes the first value of profileLiveData, which profileData and
 * initialized hand out as the same object.
 */
class HomeViewModel(
    profile: Profile,
    repository: Repository
) : ViewModel() {

    /**
     * Filled by applyOwnInfo; hasPremium, hasPremiumAccess and hasGoldSubscription are read-only
     * views of this one flag.
     */
    var hasPremiumSubscription: Boolean = false
    /**
     * isVerified is true only for the exact, case-sensitive "verified"; null or "Verified" gives
     * false.
     */
    var verificationStatus: String? = null
    var editableProfile: Profile? = null

    var combinedMatches: CombinedMatchesResponse? = null

    var profileImageUpload: MultiTypeDelegate? = null

    var imageUploadState: Boolean = false
    var selfieData: Any? = null

    var discoverSettings: CallbackAdapter? = null

    /**
     * Filled by applyOwnInfo and read back as isPaidUser; isSubscribed is a separate field that
     * applyOwnInfo does not touch.
     */
    var hasSubscription: Boolean = false
    var profileCompleteWithoutSelfie: Int? = null
    var avatar: String? = null
    /**
     * Also reached as selfieFile, so the selfie screen's captured file and this cached file are
     * one slot.
     */
    var cachedFile: File? = null

    var ownInfo: OwnInfo? = null

    /**
     * Holds an IcebreakerQuestion list; questionList reads and writes this same slot.
     */
    var phoneCodeList: List<IcebreakerQuestion>? = null

    /**
     * Exactly three profileState values count as deactivated: for example "pending_deactivated"
     * gives true, while "active" or null gives false. isDeactivated and isDiscoverPaused return
     * this.
     */
    val isAccountDeactivated: Boolean
        get() {
            return profileState == "deactivated" || profileState == "pending_deactivated" || profileState == "disapproved_deactivated"
        }

    var selfieInfo: Any? = null
    var premiumFlag: Boolean? = null

    /**
     * Shared with selfieGesture, so storing a gesture value overwrites this token and the other
     * way round.
     */
    var deviceToken: String? = null
    var phoneVerification: PhoneVerification? = null

    companion object {
        /**
         * Private starting values, read only by the minAge and maxAge initialisers below.
         */
        private const val minAgeDefault = 10
        private const val maxAgeDefault = 11
    }

    /**
     * Every read and write goes through to searchQuery, declared further down; the reference is
     * followed at access time, so phoneNumber starts with searchQuery's initial value.
     */
    var phoneNumber: String? by this::searchQuery

    var isPhoneVerified: Boolean = false
    /**
     * Also exposed as selfieVerifyMessage and verificationMessage; all three names are one stored
     * String.
     */
    var lastError: String? = null
    var loadingState: Any? = null

    var recentPassData: RecentPassResponse? = null
    var recentList: List<Any>? = null
    var recentPassResponse: RecentPassResponse? = null

    var discoverResponse: DiscoverResponse? = null

    var isBlocked: Boolean = false

    private var firebaseCallback: Any? = null

    /**
     * Filled from OwnInfo.ref by applyOwnInfo; ownRefId and refId are aliases of it.
     */
    var ref: String? = null
    var hasPlusSubscription: Boolean = false

    var hideFirstName: Boolean = false

    var refToken: String? = null
    var usePubnub: Boolean = false
    /**
     * Filled by applyOwnInfo; supportUrl and url read and write this same value.
     */
    var zendeskUrl: String? = null
    var matchState: FragmentCallback? = null
    var isDiscoverLoaded: Boolean = false
    var chatState: MultiTypeDelegate? = null
    var chatRequest: MultiTypeDelegate? = null
    var isOnboardingDone: Boolean = false
    var canMakeAudioCall: Boolean = false
    var lastSyncTime: Long = 0

    var phoneState: CallbackAdapter? = null

    var chatId: String? = null
    var genderList: List<Any>? = null

    var userId: Int? = null

    var isSelectMember: Boolean = false

    var nextPageToken: String? = null

    var selfProfile: SelfProfileResponse? = null

    var invitesData: InvitesResponse? = null
    var userPhotos: FragmentCallback? = null
    var selfProfileData: SelfProfileResponse? = null
    var percentageComplete: Int? = null
    /**
     * Filled by applyOwnInfo and also written as accountStatus; isAccountDeactivated tests it.
     */
    var profileState: String? = null

    var chatData: Any? = null

    var pendingToken: String? = null
    var firstName: String? = null

    var isRefreshing: Boolean = false

    var isSaving: Boolean = false

    var isImageChecked: Boolean = false
    var setting: Setting? = null

    var adapterState: TaggedHolder? = null
    var isSettingsLoaded: Boolean = false
    var selectList: SelectListResponse? = null
    var inappropriateImage: InappropriateImageResponse? = null
    var pendingMatchCount: Int = 0
    var isFilterApplied: Boolean = false
    var negativeFilterTracker: Boolean = false

    var canStartTrivia: Boolean = false

    var hasSelectSubscription: Boolean = false

    var isUploadingImage: Boolean = false

    var isPolling: Boolean = false
    var subscriptionAndNotes: SubscriptionAndNotesResponse? = null

    var chatToken: String? = null

    var isLiked: Boolean = false

    var isPremium: Boolean = false

    /**
     * Delegates to isCacheValid, declared later, so setting isSyncing also changes whether the
     * cache counts as valid.
     */
    var isSyncing: Boolean by this::isCacheValid

    var hasLoadedProfile: Boolean = false

    var isVerifying: Boolean = false
    var isDataLoaded: Boolean = false

    /**
     * Also exposed as imageQuality, so a write through either name changes both; both start at 2.
     */
    var retryCount: Int = 2
    val statusLiveData = MutableLiveData<Pair<Int, Any?>>()
    var searchQuery: String? = ""
    var matchList: List<String> = emptyList()
    var chatList: List<Any> = emptyList()

    /**
     * FirebaseAuth.getInstance() runs while the ViewModel is constructed, so the default Firebase
     * app must already be initialised; firebaseAuth aliases this field.
     */
    var auth: FirebaseAuth = FirebaseAuth.getInstance()

    /**
     * Starts with a single India (+91, IN) entry; countries is a separate list that
     * setCountries(List<PhoneCode>) replaces.
     */
    var phoneCodeOptions: List<PhoneCode> =
        listOf(PhoneCode("+91", "IN", 1, false, "India", 10, 11))

    /**
     * -1 is not a valid list position; phoneCodeId reads and writes this same Int.
     */
    var selectedCountryIndex: Int = -1

    // Country marker followed by the dialling code of the default country
    var countryLabel: String = AppUtils.getCountryFlag("IN") + " +91"

    /**
     * Seeded from the private companion constants and freely writable afterwards.
     */
    var minAge: Int = minAgeDefault
    var maxAge: Int = maxAgeDefault

    var fcmToken: String? = ""
    /**
     * Also exposed as attemptsLeft, so a write to either name changes the other.
     */
    var pageSize: Int? = 0

    val profileLiveData: MutableLiveData<Profile> = MutableLiveData(profile)

    var isFirstLaunch: Boolean = true
    var isLoggedIn: Boolean = true
    var isProfileLoaded: Boolean = true
    var isMatchLoaded: Boolean = true
    var matchCount: MutableLiveData<Int> = MutableLiveData(0)

    var pageIndex: Int = 1
    var isCacheValid: Boolean = false
    var isListLoaded: Boolean = true
    /**
     * A list of any type; profileImages, images and numsOfImagePreview keep only its Image
     * entries, so [Image, "x", Image] yields two images.
     */
    var pendingItems: ArrayList<Any> = ArrayList()
    var isQueued: Boolean = true
    var paramsMap: HashMap<String, Any> = HashMap()

    var recentPasses: List<SubscriptionItem> = emptyList()
    var pendingMatches: List<Any> = ArrayList()
    var pendingInvites: String? = null
    var pendingChats: List<Any> = ArrayList()
    var pendingProfiles: List<SubscriptionItem> = emptyList()
    var pendingPhotos: List<Any> = ArrayList()
    var pendingSettings: List<SubscriptionItem> = emptyList()
    var pendingRequests: List<Any> = ArrayList()

    val eventsLiveData = MutableLiveData<Any>()

    var countries: List<PhoneCode> = emptyList()

    /* Members the screens and handlers use. Where the same value was set under one name and read
     * under another, the second name delegates to the first. */
    fun interface Refresher { fun refresh() }
    /**
     * As fun interfaces, Refresher, Reloader and LocationStateListener can be built from a lambda,
     * for example Reloader { ... }.
     */
    fun interface Reloader { fun reload() }
    fun interface LocationStateListener { fun update(enabled: Boolean) }

    // Stage of onboarding (written as stage/applicationStage, read as pendingInvites)
    var applicationStage: String? by this::pendingInvites
    var stage: String? by this::pendingInvites
    var premiumPlans: List<SubscriptionItem> = emptyList()
    /**
     * profileData and initialized return profileLiveData itself, so a value posted through either
     * reaches all its observers.
     */
    val profileData: MutableLiveData<Profile> get() = profileLiveData
    val initialized: MutableLiveData<Profile> get() = profileLiveData
    /**
     * Reads and writes ownInfo, which applyOwnInfo replaces, including with null.
     */
    var ownInfo2: OwnInfo? by this::ownInfo
    var accountStatus: String? by this::profileState
    var adId: String? = null
    var advertisingId: String? by this::adId
    /**
     * The getter returns the label from its first '+' onward, so a label ending " +91" gives
     * "+91". The label must contain a '+', since indexOf would return -1 and substring(-1) throws.
     * The setter always rebuilds the label from the "IN" flag, a space and value.
     */
    var countryCode: String
        get() = countryLabel.substring(countryLabel.indexOf('+'))
        set(value) { countryLabel = AppUtils.getCountryFlag("IN") + " " + value }
    var phoneCodeId: Int by this::selectedCountryIndex
    var country: String? = null
    /**
     * isPremiumLoaded, flag and canAppeal all store into isImageChecked, so these four names are
     * one Boolean.
     */
    var isPremiumLoaded: Boolean by this::isImageChecked
    var flag: Boolean by this::isImageChecked
    var mandatory: Boolean = false
    var canConnectToSocket: Boolean = false
    var isHomeVisible: Boolean = false
    var selectedChannel: String? = null
    var userList: List<String>? = null
    /**
     * channelGroups is userList and channels is matchList under other names; each pair shares
     * storage.
     */
    var channelGroups: List<String>? by this::userList
    var channels: List<String> by this::matchList
    var pubnubToken: String? = null
    var pubnubListener: Any? = null
    var supportUrl: String? by this::zendeskUrl
    /**
     * canSendMessage is the same stored Boolean as isBlocked, so setting one sets the other to the
     * same value.
     */
    var canSendMessage: Boolean by this::isBlocked
    /**
     * selfieVerified and selfieVerificationAllowed both store into premiumFlag.
     */
    var selfieVerified: Boolean? by this::premiumFlag
    var selfieVerifyMessage: String? by this::lastError
    var age: Int? = null
    var pendingCount: Int = 0
    var refreshRecentPass: Boolean = false
    var pendingDestination: String? = null
    var handleLaunchIntent: Boolean = true
    var isForceUpdate: Boolean = false
    var isLocationEnabled: Boolean = false
    var needsLocationCheck: Boolean = true
    var shouldRequestPermissions: Boolean = true
    var shouldFetchFcmToken: Boolean = true
    // The competitor-apps report is due while the sign-in flagged this member (can_send_competitor_data).
    var shouldReportCompetitorApps: Boolean
        get() = isSelectMember
        set(value) { isSelectMember = value }
    /**
     * Null until a screen assigns a LocationStateListener; nothing here calls it.
     */
    var locationStateCallback: LocationStateListener? = null
    /**
     * A getter-only view of discoverSettings; assign discoverSettings to change what it returns.
     */
    val splashConnector: CallbackAdapter? get() = discoverSettings
    var syncId: String? = null
    var refreshCallback: Any? = null
    /**
     * subscriptionData, mSubscriptionAndNotesResponse and subscriptionResponse all go through to
     * subscriptionAndNotes.
     */
    var subscriptionData: SubscriptionAndNotesResponse? by this::subscriptionAndNotes
    /**
     * showTabTooltip and tabHolder both read and write adapterState.
     */
    var showTabTooltip: TaggedHolder? by this::adapterState
    val appInfo = MutableLiveData<Any>()
    /**
     * Delegating a val to this::matchCount returns the matchCount LiveData object itself, so a
     * value set through selectedTab reaches matchCount's observers.
     */
    val selectedTab: MutableLiveData<Int> by this::matchCount
    val connectionStatus = MutableLiveData<Any>()
    val homeState = MutableLiveData<Any>()
    val callStatus = MutableLiveData<Any>()
    val triviaStatus = MutableLiveData<Any>()
    val billingStatus = MutableLiveData<Any>()
    @JvmField val mutableStatus = MutableLiveData<Any>()
    val orderId = MutableLiveData<String?>()
    val uiEvent = MutableLiveData<Any>()
    val discoverLiveData = MutableLiveData<Any>()
    val photoStatus = MutableLiveData<Any>()
    val refreshEvent = MutableLiveData<Any>()
    val reportAccountResponse = MutableLiveData<Any>()
    /**
     * cachedData is discoverResponse under another name; the next three names all share
     * combinedMatches.
     */
    var cachedData: DiscoverResponse? by this::discoverResponse
    var cachedMatches: CombinedMatchesResponse? by this::combinedMatches
    var matches: CombinedMatchesResponse? by this::combinedMatches
    var matchesResponse: CombinedMatchesResponse? by this::combinedMatches
    /**
     * invites and invitesResponse share invitesData, while likesResponse below is its own field.
     */
    var invites: InvitesResponse? by this::invitesData
    var invitesResponse: InvitesResponse? by this::invitesData
    var likesResponse: InvitesResponse? = null
    /**
     * These Refresher and Reloader slots stay null until a screen registers one.
     */
    var invitesSource: Refresher? = null
    var matchesSource: Refresher? = null
    var chatEvents: Refresher? = null
    var invitesDelegate: Reloader? = null
    var currentPage: Int = 1
    var linkedPage: Int = 1
    /**
     * ownName and profileName both share firstName, which applyOwnInfo fills from first_name.
     */
    var ownName: String? by this::firstName
    var ownRefId: String? by this::ref
    var ownAvatar: String? by this::avatar
    /**
     * useInitial shares hideFirstName, so the hide_first_name value that applyOwnInfo copies shows
     * here too.
     */
    var useInitial: Boolean by this::hideFirstName
    var ownVideoCallFlagA: Boolean = false
    var ownVideoCallFlagB: Boolean = false
    var canShowCallIcon: Boolean = false
    var isAudioCall: Boolean = false
    var hasTrial: Boolean = false
    /**
     * hasPremium, hasPremiumAccess and hasGoldSubscription have no setters; change
     * hasPremiumSubscription instead.
     */
    val hasPremium: Boolean get() = hasPremiumSubscription
    val hasPremiumAccess: Boolean get() = hasPremiumSubscription
    val hasGoldSubscription: Boolean get() = hasPremiumSubscription
    val isPaidUser: Boolean get() = hasSubscription
    var isSubscribed: Boolean = false
    var isChatLoaded: Boolean = false
    var isProfileActive: Boolean = true
    var shouldRefreshDiscover: Boolean = false
    var shouldReloadDiscover: Boolean = false
    var onDiscoverRefresh: (() -> Unit)? = null
    var onReportComplete: (() -> Unit)? = null
    var onChatStateUpdate: (() -> Unit)? = null
    var promoText: String? = null
    var reportReasons: List<ReportOption>? = null
    var refId: String? by this::ref
    var tabHolder: TaggedHolder? by this::adapterState
    var inviteState: CallbackAdapter? = null
    val delegate: CallbackAdapter? get() = inviteState
    var url: String? by this::zendeskUrl
    var canAppeal: Boolean by this::isImageChecked
    // The selfie screen's names: the captured file, the gesture picture, the verify answer's fields.
    var selfieFile: File? by this::cachedFile
    var uploadEnabled: Boolean = false
    var selfieGesture: String? by this::deviceToken
    /**
     * percentageProfileComplete and profileCompletion are both percentageComplete, which
     * applyOwnInfo fills from percentage_profile_complete.
     */
    var percentageProfileComplete: Int? by this::percentageComplete
    var attemptsLeft: Int? by this::pageSize
    var selfieVerificationAllowed: Boolean? by this::premiumFlag
    var verificationMessage: String? by this::lastError
    var inappropriateImageResponse: InappropriateImageResponse? by this::inappropriateImage
    var inappropriateMessage: String = ""
    var inappropriateImageCallback: Any? = null
    /** The photos the picker hands over (pendingItems) as the prompt list reads them. */
    val profileImages: List<Image> get() = pendingItems.filterIsInstance<Image>()
    val images: List<Image> get() = profileImages
    val numsOfImagePreview: List<Image> get() = profileImages
    var imageQuality: Int by this::retryCount
    var usePreSignedUpload: Boolean = true
    var preSignedUrlResponse: List<ImageData>? = null
    /**
     * profileResponse, selfProfileResponse and SelfProfileResult share selfProfileData;
     * selfProfile is a separate field.
     */
    var profileResponse: SelfProfileResponse? by this::selfProfileData
    var selfProfileResponse: SelfProfileResponse? by this::selfProfileData
    var questionList: List<IcebreakerQuestion>? by this::phoneCodeList
    var SelfProfileResult: SelfProfileResponse? by this::selfProfileData
    var promptsList: ArrayList<ImagePrompts>? = null
    var profileName: String? by this::firstName
    /**
     * viewedProfile shares editableProfile, so storing a viewed profile replaces the one held for
     * editing.
     */
    var viewedProfile: Profile? by this::editableProfile
    var selectListResponse: SelectListResponse? by this::selectList
    /**
     * selectListCursor is nextPageToken under another name.
     */
    var selectListCursor: String? by this::nextPageToken
    var selectedInvite: Any? = null
    var profileActionListener: MultiTypeDelegate? by this::chatRequest
    var passedUser: Any? = null
    var notLike: Any? = null
    var recentPassSelected: Boolean = false
    var showShownLast: Boolean = false
    /**
     * passedUsersResponse shares recentPassData, while the requested names below share the
     * separate recentPassResponse.
     */
    var passedUsersResponse: RecentPassResponse? by this::recentPassData
    var passedUsersChanged: Boolean = false
    var selectUsersChanged: Boolean = false
    var discoverUsersChanged: Boolean = false
    var passedUsersLoaded: Boolean = false
    var refreshPassedUsers: Boolean = false
    var recentPassLoadStarted: Boolean = false
    var recentPassNeedsRefresh: Boolean = false
    var requestedUsersResponse: RecentPassResponse? by this::recentPassResponse
    var requestedResponse: RecentPassResponse? by this::recentPassResponse
    var profileStateLoaded: Boolean = false
    var needsRefresh: Boolean = false
    var reloadPending: Boolean = false
    /**
     * On the JVM, isPhoneVerified already owns the setter name setPhoneVerified, so this alias's
     * setter is renamed to avoid a clashing signature.
     */
    @set:JvmName("setPhoneVerifiedAlias")
    var phoneVerified: Boolean by this::isPhoneVerified
    var navHostFragment: Fragment? = null
    /**
     * paymentCallback is the same slot as phoneVerification.
     */
    var paymentCallback: PhoneVerification? by this::phoneVerification
    var buySubscriptionCallback: MultiTypeDelegate? = null
    var subscriptionTabCallback: MultiTypeDelegate? = null
    var subscriptionDelegate: MultiTypeDelegate? = null
    var mSubscriptionAndNotesResponse: SubscriptionAndNotesResponse? by this::subscriptionAndNotes
    var mSubscriptionListResponse: Any? = null
    var subscriptionResponse: SubscriptionAndNotesResponse? by this::subscriptionAndNotes
    var subscriptionPlans: List<SubscriptionItem> = emptyList()
    var billingProductIds: ArrayList<String> = ArrayList()
    var sdkNoteInfo: Any? = null
    var isAlreadyFetched: Boolean = false
    var isFetchedFromBackend: Boolean = false
    var hasUnlimitedNotes: Boolean = false
    var isLikeLocked: Boolean = false
    var isDiscoverListUpdated: Boolean = false
    var isSelectListUpdated: Boolean = false
    var profileSheet: androidx.fragment.app.DialogFragment? = null
    val verifiedPayment = MutableLiveData<Any?>()
    /**
     * isBlocked already owns the JVM setter setBlocked, so this separate flag's setter gets
     * another name.
     */
    @set:JvmName("setBlockedAfterPurchase")
    var blocked: Boolean = false
    var isMessageLocked: Boolean = false
    var extraInvitesPopupShown: Boolean = false
    var deepLink: String? = null
    var profileCompletion: Int? by this::percentageComplete
    /**
     * Maps a String key to lists of Play Billing ProductDetails; the map object is fixed and only
     * its entries change.
     */
    val productDetails = HashMap<String, List<ProductDetails>>()
    var firebaseAuth: FirebaseAuth by this::auth

    fun isDeactivated(): Boolean = isAccountDeactivated
    fun isSelfieVerified(): Boolean = isVerified()
    fun isDiscoverPaused(): Boolean = isAccountDeactivated
    /**
     * Takes a non-null OwnInfo, so unlike applyOwnInfo(null) it can never clear ownInfo.
     */
    fun saveUserInGlobal(own: OwnInfo) = applyOwnInfo(own)
    fun setReportOptions(options: List<ReportOption>) { reportReasons = options }
    /**
     * Both setters replace reportReasons with the given list object rather than merging into it.
     */
    fun updateReportOptions(options: List<ReportOption>) = setReportOptions(options)
    var statusMessage: String = ""

    /**
     * Uses String?.equals, so a null status compares unequal and yields false instead of throwing.
     */
    fun isVerified(): Boolean{
        if(!verificationStatus.equals("verified")){
            return false
        } else {
            return true
        }
    }
    /** The report reasons under the name app/chat/ui/ClickHandler uses: same as setReportOptions. */
    @JvmName("setCountriesReportOptions")
    fun setCountries(options: List<ReportOption>) = setReportOptions(options)

    /**
     * Both setCountries overloads erase to setCountries(List) on the JVM, so each gets its own
     * JvmName; Kotlin picks one by element type, so a List<PhoneCode> lands here.
     */
    @JvmName("setCountryList")
    fun setCountries(list: List<PhoneCode>) {
        this.countries = list
    }

    /**
     * A null OwnInfo sets ownInfo to null but leaves every copied field at its previous value, so
     * flags such as hasSubscription keep their last state.
     */
    fun applyOwnInfo(own: OwnInfo?) {
        this.ownInfo = own

        // Copy the account fields when info is present
        own?.let {
            // Each field is overwritten with whatever this OwnInfo holds, so the account values
            // mirror the latest non-null OwnInfo.
            this.userId = it.user_id
            this.ref = it.ref
            this.profileState = it.profile_state
            this.zendeskUrl = it.zendesk_url
            this.firstName = it.first_name
            this.avatar = it.avatar
            this.verificationStatus = it.verification_status
            this.percentageComplete = it.percentage_profile_complete
            this.profileCompleteWithoutSelfie = it.profile_complete_without_selfie

            // The four subscription flags are copied together, feeding isPaidUser and the
            // hasPremium views.
            this.hasSubscription = it.has_subscription
            this.hasPremiumSubscription = it.has_premium_subscription
            this.hasPlusSubscription = it.has_plus_subscription
            this.hasSelectSubscription = it.has_select_subscription

            this.hideFirstName = it.hide_first_name
        }
    }


}
