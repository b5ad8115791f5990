/*
 * Declares the main REST API as Retrofit suspend functions, covering the session, profile,
 * settings, discovery, chat and calls, trivia, invites, images, location and payments. Each
 * relative path resolves against the base URL of whichever Retrofit instance creates this
 * interface, and callers run each function from a coroutine. Inputs travel three ways: @Query and
 * @QueryMap values go into the URL, @Body objects go through that instance's converter, and
 * @Multipart part lists are sent as given. A ResponseBody return hands back the raw bytes, and the
 * other returns are parsed into model types. A non-2xx status makes the call throw, so for
 * raw-body calls success just means returning normally.
 */
package com.brirafen.app.data.api

import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

import com.brirafen.app.data.model.AppLaunchResponse
import com.brirafen.app.data.model.BaseResponse
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.model.PurchaseList
import com.brirafen.app.data.model.applicationFields.ApplicationFields
import com.brirafen.app.data.response.discover.AudioResponse
import com.brirafen.app.data.response.discover.Setting
import com.brirafen.app.data.response.home.BooleanResponse
import com.brirafen.app.data.response.home.CommunityListResponse
import com.brirafen.app.data.response.home.ConnectProfile
import com.brirafen.app.data.response.home.DiscoverResponse
import com.brirafen.app.data.response.home.ImageData
import com.brirafen.app.data.response.home.InvitesResponse
import com.brirafen.app.data.response.home.OwnInfo
import com.brirafen.app.data.response.home.PassProfile
import com.brirafen.app.data.response.home.ProfileResponse
import com.brirafen.app.data.response.home.RecentPassResponse
import com.brirafen.app.data.response.home.SafetyTipResponse
import com.brirafen.app.data.response.home.SendNote
import com.brirafen.app.data.response.home.VideoCallResponse
import com.brirafen.app.data.response.home.chat.ActiveLinkedUsers
import com.brirafen.app.data.response.home.chat.ChatMessage
import com.brirafen.app.data.response.home.chat.CombinedMatchesResponse
import com.brirafen.app.data.response.home.chat.Conversations
import com.brirafen.app.data.response.home.chat.FirstMessageRespondse
import com.brirafen.app.data.response.home.edit_profile.SaveProfileResponse
import com.brirafen.app.data.response.home.edit_profile.SelfProfileResponse
import com.brirafen.app.data.response.imageInappropriate.InappropriateImageResponse
import com.brirafen.app.data.response.onboarding.FormattedAddress
import com.brirafen.app.data.response.onboarding.UpdateProfileResponse
import com.brirafen.app.data.response.pubnub.PubnubToken
import com.brirafen.app.data.response.select.SelectListResponse
import com.brirafen.app.data.response.subscriptions.CashFreeResponse
import com.brirafen.app.data.response.subscriptions.PhonePeMandateResponse
import com.brirafen.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.brirafen.app.data.response.subscriptions.VerifyGooglePayment
import com.brirafen.app.data.response.subscriptions.select.SelectSearchList
import com.brirafen.app.data.response.subscriptions.select.StateList
import com.brirafen.app.data.response.trivia.AcceptTriviaRequest
import com.brirafen.app.data.response.trivia.SendTriviaRequest

interface AuthorisedRestApiService {

    @POST("session/logout")
    suspend fun logout(): ResponseBody

    /**
     * Though a POST, it sends every verification field as query pairs in the URL and sends no
     * request body.
     */
    @POST("payment/verify_cashfree_payment")
    suspend fun confirmCashfreePayment(@QueryMap params: HashMap<String, String>): ResponseBody

    @GET("payment/get_cashfree_request_params")
    suspend fun getCashfreeOrderId(@QueryMap params: HashMap<String, String>): CashFreeResponse

    @GET("payment/fetch_android_product_ids_v2")
    suspend fun getSubscriptionAndNotes(@QueryMap params: HashMap<String, String>): SubscriptionAndNotesResponse

    @GET("field/application_field_list")
    suspend fun getApplicationFields(): ApplicationFields

    @GET("field/safety_tips")
    suspend fun getSafetyTips(): SafetyTipResponse

    @GET("user/fetch_own_info")
    suspend fun getOwnInfo(): OwnInfo

    /**
     * Returned as a bare JsonObject with no model class, so callers read fields by name and a
     * missing field only shows up when it is read.
     */
    @GET("user/firebase_token_2")
    suspend fun getFirebaseToken(): JsonObject

    @POST("user/activate_user")
    suspend fun activateAccount(): JsonObject

    @POST("user/deactivate_user")
    suspend fun deactivateAccount(): ResponseBody

    /**
     * Shares its path with saveSelfProfile; this form posts a loose map, so the request holds only
     * the entries the caller put in it, while saveSelfProfile sends a whole Profile and parses a
     * SaveProfileResponse.
     */
    @POST("user/edit_profile")
    suspend fun updateEditProfileInfo(@Body hashMap: HashMap<String, Any>): JsonObject

    @POST("user/update_audio_prompt")
    suspend fun updateVoicePrompt(@Body hashMap: HashMap<String, Any>): JsonObject

    @POST("image")
    @Multipart
    suspend fun uploadImage(@Part body: List<MultipartBody.Part>): JsonObject

    /**
     * Posts to the accept-video-call endpoint; when channelName is null Retrofit leaves
     * channel_name out of the URL instead of sending an empty value.
     */
    @POST("chat/accept_video_call_request")
    suspend fun checkChannelStatus(@Query("channel_name") channelName: String?): JsonObject

    @POST("chat/decline_video_call_request")
    suspend fun declineCall(@Body hashMap: HashMap<String, String>): ResponseBody

    @POST("chat/decline_audio_call_request")
    suspend fun declineAudioCall(@Body hashMap: HashMap<String, String>): ResponseBody

    /**
     * Unlike the video variant, the channel name is non-null here, so channel_name is always
     * present in the query.
     */
    @POST("chat/accept_audio_call_request")
    suspend fun checkAudioChannelStatus(@Query("channel_name") channelName: String): JsonObject

    @GET("setting/fetch_preferences")
    suspend fun getUserSettings(): Setting

    @POST("setting/update_preferences")
    suspend fun updateSettings(@Body hashMap: HashMap<String, Any>): ResponseBody

    /**
     * Takes no input and replies with the same Setting type that getUserSettings fetches.
     */
    @POST("setting/reset_preferences")
    suspend fun resetSetting(): Setting

    /**
     * Sends two inputs in one POST: params as URL query pairs and hashMap as the converted request
     * body.
     */
    @POST("user/discover_profiles")
    suspend fun getProfiles(
        @QueryMap params: HashMap<String, String>,
        @Body hashMap: HashMap<String, Any>
    ): DiscoverResponse

    /**
     * On the JVM, Kotlin's HashMap is an alias for java.util.HashMap, so the same maps used
     * elsewhere fit here.
     */
    @GET("combined_messages_list")
    suspend fun getCombinedMatches(@QueryMap params: java.util.HashMap<String, String>): CombinedMatchesResponse

    @GET("user/fetch_own_profile")
    suspend fun getSelfProfile(): SelfProfileResponse

    @POST("user/edit_profile")
    suspend fun saveSelfProfile(@Body profile: Profile): SaveProfileResponse

    @GET("field/fetch_state_list")
    suspend fun getStateList(@Query("country_id") countryId: Int): StateList

    @POST("payment/verify_android_payment")
    suspend fun verifyGooglePayment(@QueryMap params: HashMap<String, String>): VerifyGooglePayment

    /**
     * Same path as logLaunch: this GET sends hashMap as query pairs and parses an
     * AppLaunchResponse, while logLaunch POSTs with no input and keeps the raw body.
     */
    @GET("user/app_launch")
    suspend fun appLaunch(@QueryMap hashMap: HashMap<String, String>): AppLaunchResponse

    /**
     * Although a POST, the reply is parsed as a List, so the response body must be a top-level
     * JSON array rather than an object.
     */
    @POST("chat/chat_messages")
    suspend fun getChatMessages(@Body hashMap: HashMap<String, Any>): List<ChatMessage>

    /**
     * Message fields travel as URL query pairs, not a body; sendFirstChatMessage posts its map as
     * a body yet parses the same FirstMessageRespondse type.
     */
    @POST("chat/send_message")
    suspend fun sendChatMessage(@QueryMap hashMap: HashMap<String, String>): FirstMessageRespondse

    @POST("connect_linked_users")
    suspend fun sendFirstChatMessage(@Body hashMap: HashMap<String, String>): FirstMessageRespondse

    @POST("payment/phone_pay/create_subscription")
    suspend fun createMandate(@Body hashMap: HashMap<String, Any>): PhonePeMandateResponse

    @POST("payment/phone_pay/phone_pay_mandate_status")
    suspend fun phonePeMandateStatus(@Body hashMap: HashMap<String, Any>): PhonePeMandateResponse

    @GET("linked_conversation_list")
    suspend fun getLinkedConnection(@QueryMap hashMap: HashMap<String, String>): ActiveLinkedUsers

    @GET("active_conversation_list")
    suspend fun getMatches(@QueryMap hashMap: HashMap<String, String>): Conversations

    /**
     * getPassedUsers and getRequestedUsers hit different paths but parse into the same
     * RecentPassResponse shape.
     */
    @GET("list_all_passed")
    suspend fun getPassedUsers(@QueryMap hashMap: HashMap<String, String>): RecentPassResponse

    @GET("list_request_sent")
    suspend fun getRequestedUsers(@QueryMap hashMap: HashMap<String, String>): RecentPassResponse

    /**
     * getLikesList and getInvitesAndLikesList share the InvitesResponse reply type; only the
     * former takes query pairs.
     */
    @GET("list_likes_received")
    suspend fun getLikesList(@QueryMap hashMap: HashMap<String, String>): InvitesResponse

    @GET("invites/list_request_and_likes")
    suspend fun getInvitesAndLikesList(): InvitesResponse

    /**
     * this function will get the presigned url for the image
     */
    @GET("image/fetch_presigned_url")
    suspend fun getPreassignedUrl(@Query("image_replaced") withFaceSwapped: Boolean): List<ImageData>

    /**
     * Fetches stored images in the InappropriateImageResponse shape, the same type postPhotos both
     * sends and receives.
     */
    @GET("image/fetch_images")
    suspend fun getPhotos(): InappropriateImageResponse

    /**
     * this function will upload the photos
     */
    @POST("image/upload_images")
    suspend fun postPhotos(@Body body: InappropriateImageResponse):InappropriateImageResponse

    /**
     * Posts to the same path as postPhotos, but the body is a nullable String handed to the
     * converter instead of an InappropriateImageResponse object.
     */
    @POST("image/upload_images")
    suspend fun reUploadImageInappropriate(@Body body: String?): InappropriateImageResponse

    /**
     * The like action is a POST whose inputs are all query pairs; passProfile follows the same
     * pattern with its own reply type.
     */
    @POST("like")
    suspend fun connectProfile(@QueryMap params: HashMap<String, String>): ConnectProfile

    @POST("pass_user")
    suspend fun passProfile(@QueryMap params: HashMap<String, String>): PassProfile

    @GET("user/fetch_profile")
    suspend fun fetchProfile(@Query("ref") ref: String): ProfileResponse

    @POST("user/report_or_block")
    suspend fun reportBlockProfile(@Body hashMap: HashMap<String, String>): ResponseBody

    @POST("chat/seen")
    suspend fun markAllChatSeen(): ResponseBody

    /**
     * A null ref leaves the ref parameter out of the URL rather than sending it empty.
     */
    @POST("chat/read")
    suspend fun markChatRead(@Query("ref") ref: String?): ResponseBody

    /**
     * The Int id is written into the query as decimal text, so 42 becomes conversation_id=42.
     */
    @POST("chat/toggle_video_call")
    suspend fun toggleVideo(@Query("conversation_id") conversationId: Int): ResponseBody

    @POST("chat/toggle_audio_call")
    suspend fun toggleAudioCall(@Query("conversation_id") conversationId: Int): ResponseBody

    /**
     * The video and audio call requests share VideoCallResponse as their reply type, so both
     * replies are read the same way.
     */
    @POST("chat/send_video_call_request")
    suspend fun startVideoCall(@Body hashMap: HashMap<String, String>): VideoCallResponse

    @POST("chat/send_audio_call_request")
    suspend fun startAudioCall(@Body hashMap: HashMap<String, String>): VideoCallResponse

    /**
     * This and the next two calls, which mark calls as disconnected or missed, take a nullable
     * string map as body and return the raw ResponseBody unparsed.
     */
    @POST("chat/mark_video_call_disconnected")
    suspend fun leaveChannel(@Body hashMap: HashMap<String, String>?): ResponseBody

    @POST("chat/mark_audio_call_disconnected")
    suspend fun leaveAudioChannel(@Body hashMap: HashMap<String, String>?): ResponseBody

    @POST("chat/mark_audio_call_missed")
    suspend fun markAudioCallMissed(@Body hashMap: HashMap<String, String>?): ResponseBody

    /**
     * Only the conversation id is sent, as a query pair, and the reply is parsed as
     * SendTriviaRequest.
     */
    @POST("trivia/send_invite")
    suspend fun sendTriviaInvite(@Query("conversation_id") conversationId: Int): SendTriviaRequest

    @POST("trivia/decline_trivia_request")
    suspend fun declineTriviaInvite(@Body hashMap: HashMap<String, String>): ResponseBody

    @POST("trivia/accept_trivia_request")
    suspend fun acceptTriviaInvite(@Body hashMap: HashMap<String, String>): AcceptTriviaRequest

    /**
     * Replies with AcceptTriviaRequest, the type acceptTriviaInvite returns, so a new round is
     * read like an accepted invite.
     */
    @POST("trivia/start_next_round")
    suspend fun startAnotherRound(@Query("conversation_id") conversationId: Int): AcceptTriviaRequest

    /**
     * The Any-typed map lets nested values ride along; the converter serializes each value by its
     * runtime type.
     */
    @POST("trivia/save_trivia_results")
    suspend fun saveTriviaResults(@Body hashMap: HashMap<String, Any>): ResponseBody

    @POST("trivia/end_trivia")
    suspend fun endTrivia(@Body hashMap: HashMap<String, Any>): ResponseBody

    @POST("chat/like_message")
    suspend fun likeChat(@Body hashMap: HashMap<String, Any>): ResponseBody

    @POST("chat/unlike_message")
    suspend fun unlikeChat(@Body hashMap: HashMap<String, Any>): ResponseBody

    @POST("user/update_device_info")
    suspend fun updateFirebaseToken(@Body hashMap: HashMap<String, String>): ResponseBody

    @GET("pubnub/grant_token")
    suspend fun fetchPubnubToken(): PubnubToken

    /**
     * Values are typed Any but go into the URL, so Retrofit turns each into text, by default with
     * toString; a nested object would be sent as its string form.
     */
    @POST("invites/send_request_to_profile")
    suspend fun sendNote(@QueryMap hashMap: HashMap<String, Any>): SendNote

    /**
     * Follows the same multipart rules as uploadImage, with each part carrying its own name and
     * headers; the reply is parsed as AudioResponse.
     */
    @POST("invites/upload_audio_message")
    @Multipart
    suspend fun uploadAudio(@Part body: List<MultipartBody.Part>): AudioResponse

    @POST("invites/like_and_request_seen")
    suspend fun markInvitesAndLikesSeen(): ResponseBody

    @POST("invites/accept_request")
    suspend fun acceptInvite(@Body hashMap: HashMap<String, String>): ResponseBody

    @POST("invites/pass_request")
    suspend fun passInvite(@Body hashMap: HashMap<String, String>): ResponseBody

    @POST("like_back")
    suspend fun likeBackProfile(@Body hashMap: HashMap<String, String>): ResponseBody

    @POST("chat/unmatch_user")
    suspend fun unmatchProfile(@Body hashMap: HashMap<String, String>): ResponseBody

    /**
     * Posts a whole Profile under the session path, apart from the user/edit_profile calls, and
     * parses an UpdateProfileResponse.
     */
    @POST("session/update_profile")
    suspend fun updateProfile(@Body hashMap: Profile?): UpdateProfileResponse

    @POST("payment/restore_android_subscription")
    suspend fun restoreSubscription(@Body hashMap: PurchaseList?): BaseResponse

    @POST("user/verify_selfie")
    suspend fun getVerified(@Body hashMap: HashMap<String, Any>): JsonObject

    @POST("user/app_launch")
    suspend fun logLaunch(): ResponseBody

    /**
     * Coordinates are typed Any yet sent as query text; the reply uses the FormattedAddress type
     * that getFormattedLocation also returns.
     */
    @POST("user/update_location_coordinates")
    suspend fun updateLocation(@QueryMap hashMap: HashMap<String, Any>): FormattedAddress

    @POST("user/store_competitor_info")
    suspend fun updateCompetitorAppInfo(@Body hashMap: HashMap<String, Any>): ResponseBody

    @GET("user/formatted_address")
    suspend fun getFormattedLocation(@QueryMap params: HashMap<String, String>): FormattedAddress

    @GET("field/fetch_communities")
    suspend fun getCommunities(@QueryMap params: HashMap<String, String>): CommunityListResponse

    /**
     * Returns the raw body, so a non-2xx status surfaces as a thrown exception rather than as a
     * value to inspect.
     */
    @POST("session/delete_account")
    suspend fun deleteAccount(@Body params: java.util.HashMap<String, String>): ResponseBody

    /**
     * verifyVpa and cancelMandate both post a string map and parse a BooleanResponse.
     */
    @POST("payment/phone_pay/verify_vpa")
    suspend fun verifyVpa(@Body params: java.util.HashMap<String, String>): BooleanResponse

    @POST("payment/phone_pay/cancel_subscription")
    suspend fun cancelMandate(@Body params: java.util.HashMap<String, String>): BooleanResponse

    @POST("user/toggle_hide_name")
    suspend fun toggleHideFirstName(): ResponseBody

    @POST("event/update_display_popup_state")
    suspend fun updateDisplayPopupState(@Body params: java.util.HashMap<String, String>): ResponseBody

    @GET("field/select_search_list")
    suspend fun getSelectSearchList(): SelectSearchList

    @POST("user/fetch_profiles_for_select")
    suspend fun getSelectList(@Body body: java.util.HashMap<String, Any>): SelectListResponse
}
