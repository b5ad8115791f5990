package com.brirafen.app.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.billing.TaggedHolder
import app.callbacks.CallbackAdapter
import app.chat.AppUtils
import chat.ImageUploadState
import chat.PhoneVerification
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
import com.google.firebase.auth.FirebaseAuth
import app.core.dispatch.MultiTypeDelegate
import app.ui.callbacks2.CallbackHandler
import java.io.File

/**
 * Shared home state. The profile seeds profileLiveData; repository is a plain constructor
 * parameter and is not kept as a property.
 */
class HomeViewModel(
    profile: Profile,
    repository: Repository
) : ViewModel() {

    /**
     * This flag and the other account fields copied in applyOwnInfo keep their defaults until a
     * non-null OwnInfo arrives.
     */
    var hasPremiumSubscription: Boolean = false
    var verificationStatus: String? = null
    var editableProfile: Profile? = null

    var combinedMatches: CombinedMatchesResponse? = null

    var profileImageUpload: MultiTypeDelegate? = null

    var imageUploadState: ImageUploadState? = null
    var selfieData: CallbackHandler? = null

    var discoverSettings: CallbackAdapter? = null

    var hasSubscription: Boolean = false
    var profileCompleteWithoutSelfie: Int? = null
    var avatar: String? = null
    var cachedFile: File? = null

    var ownInfo: OwnInfo? = null

    var phoneCodeList: List<PhoneCode>? = null

    /**
     * True for any of the three deactivated states; a null or any other profileState yields false,
     * so the account counts as not deactivated.
     */
    val isAccountDeactivated: Boolean
        get() {
            return profileState == "deactivated" || profileState == "pending_deactivated" || profileState == "disapproved_deactivated"
        }

    var selfieInfo: CallbackHandler? = null
    var premiumFlag: Boolean? = null

    private var deviceToken: String? = null
    var phoneVerification: PhoneVerification? = null

    companion object {
        /**
         * These seed minAge and maxAge only; SelectViewModel keeps its own separate age defaults.
         */
        private const val minAgeDefault = 10
        private const val maxAgeDefault = 11
    }

    var phoneNumber: String? = null

    var isPhoneVerified: Boolean = false
    var lastError: String? = null
    var loadingState: CallbackHandler? = null

    var recentPassData: RecentPassResponse? = null
    var recentList: List<Any>? = null
    var recentPassResponse: RecentPassResponse? = null

    var discoverResponse: DiscoverResponse? = null

    var isBlocked: Boolean = false

    private var firebaseCallback: CallbackHandler? = null

    var ref: String? = null
    var hasPlusSubscription: Boolean = false

    var hideFirstName: Boolean = false

    private var refToken: String? = null
    var isInvitesLoaded: Boolean = false
    var zendeskUrl: String? = null
    var matchState: CallbackAdapter? = null
    var isDiscoverLoaded: Boolean = false
    var chatState: MultiTypeDelegate? = null
    var chatRequest: MultiTypeDelegate? = null
    var isOnboardingDone: Boolean = false
    var isLoading: Boolean = false
    var lastSyncTime: Long = 0

    var phoneState: CallbackAdapter? = null

    var chatId: String? = null
    var genderList: List<Any>? = null

    var userId: Int? = null

    var isSelectMember: Boolean = false

    var nextPageToken: String? = null

    var selfProfile: SelfProfileResponse? = null

    var invitesData: InvitesResponse? = null
    var userPhotos: CallbackHandler? = null
    var selfProfileData: SelfProfileResponse? = null
    var percentageComplete: Int? = null
    var profileState: String? = null

    var chatData: CallbackHandler? = null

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

    var hasNewMatches: Boolean = false

    var hasSelectSubscription: Boolean = false

    var isUploadingImage: Boolean = false

    var isPolling: Boolean? = null
    var subscriptionAndNotes: SubscriptionAndNotesResponse? = null

    var chatToken: String? = null

    var isLiked: Boolean = false

    var isPremium: Boolean = false

    var isSyncing: Boolean = false

    var hasLoadedProfile: Boolean = false

    var isVerifying: Boolean = false
    var isDataLoaded: Boolean = false

    private var retryCount: Int = 2
    val statusLiveData = MutableLiveData<Any>()
    var searchQuery: String? = ""
    var matchList: List<Any> = emptyList()
    var chatList: List<Any> = emptyList()

    /**
     * Resolved when the view model is built, so the default Firebase app must already be
     * initialised or construction throws.
     */
    var auth: FirebaseAuth = FirebaseAuth.getInstance()

    /**
     * Holds a single India entry until reassigned, so code reading it never sees an empty list at
     * start.
     */
    var phoneCodeOptions: List<PhoneCode> =
        listOf(PhoneCode("+91", "IN", 1, false, "India", 10, 11))

    /**
     * Starts at -1, which is not a valid index into any list.
     */
    var selectedCountryIndex: Int = -1

    // Country marker followed by the dialling code of the default country
    var countryLabel: String? = AppUtils.getCountryFlag("IN") + " +91"

    var minAge: Int = minAgeDefault
    var maxAge: Int = maxAgeDefault

    var emptyText: String = ""
    var pageSize: Int? = 0

    /**
     * Created with the constructor profile, so observers receive a value as soon as they become
     * active.
     */
    val profileLiveData: MutableLiveData<Profile> = MutableLiveData(profile)

    var isFirstLaunch: Boolean = true
    var isLoggedIn: Boolean = true
    var isProfileLoaded: Boolean = true
    var isMatchLoaded: Boolean = true
    /**
     * Starts at 0 rather than null, so observers get a count before any update.
     */
    var matchCount: MutableLiveData<Int> = MutableLiveData(0)

    var pageIndex: Int = 1
    var isCacheValid: Boolean = true
    var isListLoaded: Boolean = true
    var pendingItems: ArrayList<Any> = ArrayList()
    var isQueued: Boolean = true
    var paramsMap: HashMap<String, Any> = HashMap()

    var recentPasses: List<Any> = emptyList()
    var pendingMatches: List<Any> = ArrayList()
    var pendingInvites: List<Any> = emptyList()
    var pendingChats: List<Any> = ArrayList()
    var pendingProfiles: List<Any> = emptyList()
    var pendingPhotos: List<Any> = ArrayList()
    var pendingSettings: List<Any> = emptyList()
    var pendingRequests: List<Any> = ArrayList()

    val eventsLiveData = MutableLiveData<Any>()

    private var countries: List<PhoneCode> = emptyList()
    var statusMessage: String = ""

    /**
     * Only the exact, case-sensitive string verified returns true; a null status returns false
     * because Kotlin's nullable equals accepts a null receiver.
     */
    fun isVerified(): Boolean{
        if(!verificationStatus.equals("verified")){
            return false
        } else {
            return true
        }
    }
    /**
     * Keeps the given list reference; the list is not copied.
     */
    fun setCountries(list: List<PhoneCode>) {
        this.countries = list
    }

    /**
     * ownInfo is always replaced, even by null, but the copied fields change only for non-null
     * input, so null leaves their old values.
     */
    fun applyOwnInfo(own: OwnInfo?) {
        this.ownInfo = own

        // Copy the account fields when info is present
        own?.let {
            this.userId = it.user_id
            this.ref = it.ref
            this.profileState = it.profile_state
            this.zendeskUrl = it.zendesk_url
            this.firstName = it.first_name
            this.avatar = it.avatar
            this.verificationStatus = it.verification_status
            this.percentageComplete = it.percentage_profile_complete
            this.profileCompleteWithoutSelfie = it.profile_complete_without_selfie

            // Each subscription flag is copied independently; none is derived from another here.
            this.hasSubscription = it.has_subscription
            this.hasPremiumSubscription = it.has_premium_subscription
            this.hasPlusSubscription = it.has_plus_subscription
            this.hasSelectSubscription = it.has_select_subscription

            this.hideFirstName = it.hide_first_name
        }
    }


}
