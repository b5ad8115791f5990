/*
 * Declares the app's remote calls as suspend functions, each marked GET or POST with a path
 * relative to a base address supplied where the interface is built. Request data travels in one of
 * four ways: string-keyed query maps, single named query values, request bodies (maps or model
 * objects), or lists of multipart parts. Replies are decoded into a declared model type, or come
 * back as ResponseBody or GenericResponse for the caller to read itself. The interface holds no
 * state and enforces no call order; callers sequence related calls such as sending, accepting and
 * ending a call or trivia round.
 */
package com.dranorex.app.data.api

import com.dranorex.app.data.model.AppLaunchResponse
import com.dranorex.app.data.model.BaseResponse
import com.dranorex.app.data.model.IceBreaker
import com.dranorex.app.data.model.Profile
import com.dranorex.app.data.model.PurchaseList
import com.dranorex.app.data.model.applicationFields.ApplicationFields
import com.dranorex.app.data.response.discover.AudioResponse
import com.dranorex.app.data.response.discover.Setting
import com.dranorex.app.data.response.home.CommunityListResponse
import com.dranorex.app.data.response.home.ConnectProfile
import com.dranorex.app.data.response.home.DiscoverResponse
import com.dranorex.app.data.response.home.InvitesResponse
import com.dranorex.app.data.response.home.OwnInfo
import com.dranorex.app.data.response.home.PassProfile
import com.dranorex.app.data.response.home.ProfileResponse
import com.dranorex.app.data.response.home.RecentPassResponse
import com.dranorex.app.data.response.home.SafetyTipResponse
import com.dranorex.app.data.response.home.SendNote
import com.dranorex.app.data.response.home.VideoCallResponse
import com.dranorex.app.data.response.home.chat.ActiveLinkedUsers
import com.dranorex.app.data.response.home.chat.CombinedMatchesResponse
import com.dranorex.app.data.response.home.chat.Conversations
import com.dranorex.app.data.response.home.chat.FirstMessageRespondse
import com.dranorex.app.data.response.home.edit_profile.SaveProfileResponse
import com.dranorex.app.data.response.home.edit_profile.SelfProfileResponse
import com.dranorex.app.data.response.imageInappropriate.InappropriateImageResponse
import com.dranorex.app.data.response.onboarding.FormattedAddress
import com.dranorex.app.data.response.onboarding.UpdateProfileResponse
import com.dranorex.app.data.response.select.SelectListResponse
import com.dranorex.app.data.response.subscriptions.CashFreeResponse
import com.dranorex.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.dranorex.app.data.response.subscriptions.VerifyGooglePayment
import com.dranorex.app.data.response.subscriptions.select.SelectSearchList
import com.dranorex.app.data.response.subscriptions.select.StateList
import com.dranorex.app.data.response.trivia.AcceptTriviaRequest
import com.dranorex.app.data.response.trivia.SendTriviaRequest

import e.g.d.q as GenericResponse

import java.util.HashMap

import l.d0.c_2 as MultipartPart
import l.m0 as ResponseBody

import n.f0.a as Body
import n.f0.f_2 as GET
import n.f0.l_2 as Multipart
import n.f0.o as POST
import n.f0.q as Part
import n.f0.t as Query
import n.f0.u as QueryMap

interface AuthorisedRestApiService {

    @GET("user/firebase_token_2")
    suspend fun getFirebaseToken(): GenericResponse

    /**
     * Each map entry becomes one query parameter, so the caller fully controls which launch
     * parameters are sent; an empty map sends none.
     */
    @GET("user/app_launch")
    suspend fun appLaunch(@QueryMap paramValues: HashMap<String, String>): AppLaunchResponse

    @GET("user/fetch_own_info")
    suspend fun getOwnInfo(): OwnInfo

    @GET("user/fetch_own_profile")
    suspend fun getSelfProfile(): SelfProfileResponse

    @GET("field/fetch_communities")
    suspend fun getCommunities(@QueryMap paramValues: HashMap<String, String>): CommunityListResponse

    @GET("field/application_field_list")
    suspend fun getApplicationFields(): ApplicationFields

    @GET("field/select_search_list")
    suspend fun getSelectSearchList(): SelectSearchList

    /**
     * Only a single country_id query value is sent, for example country_id=5 for a country whose
     * id is 5.
     */
    @GET("field/fetch_state_list")
    suspend fun getStateList(@Query("country_id") countryId: Int): StateList

    @GET("payment/fetch_android_product_ids")
    suspend fun getSubscriptionAndNotes(): SubscriptionAndNotesResponse

    /**
     * Although this is a POST, the payment details travel in the query string from the map, not in
     * a request body.
     */
    @POST("payment/verify_android_payment")
    suspend fun verifyGooglePayment(@QueryMap paramValues: HashMap<String, String>): VerifyGooglePayment

    @GET("payment/get_cashfree_request_params")
    suspend fun getCashfreeOrderId(@QueryMap paramValues: HashMap<String, String>): CashFreeResponse

    /**
     * Combines paging or filter values in the query map with a body map whose Any values are
     * serialized by the configured body converter.
     */
    @POST("user/discover_profiles")
    suspend fun getProfiles(
        @QueryMap paramValues: HashMap<String, String>,
        @Body data: HashMap<String, Any>
    ): DiscoverResponse

    @POST("user/fetch_profiles_for_select")
    suspend fun getSelectList(@Body data: HashMap<String, Any>): SelectListResponse

    @POST("pass_user")
    suspend fun passProfile(@QueryMap paramValues: HashMap<String, String>): PassProfile

    @POST("user/update_location_coordinates")
    suspend fun updateLocation(@QueryMap paramValues: HashMap<String, String>): FormattedAddress

    /**
     * Returns the raw ResponseBody, so success or failure of the confirmation must be read from
     * the payload by the caller.
     */
    @POST("payment/verify_cashfree_payment")
    suspend fun confirmCashfreePayment(@QueryMap paramValues: HashMap<String, String>): ResponseBody

    /**
     * Multipart is required here because the Part parameter carries a list of pre-built multipart
     * pieces, each sent as its own section.
     */
    @Multipart
    @POST("invites/upload_audio_message")
    suspend fun uploadAudio(@Part voiceFile: List<MultipartPart>): AudioResponse

    /**
     * The map allows Any values, which are placed in the query string rather than a body.
     */
    @POST("invites/send_request_to_profile")
    suspend fun sendNote(@QueryMap paramValues: HashMap<String, Any>): SendNote

    /**
     * Results go as a body map and the reply is left unparsed as ResponseBody.
     */
    @POST("trivia/save_trivia_results")
    suspend fun saveTriviaResults(@Body paramValues: HashMap<String, Any>): ResponseBody

    @GET("user/formatted_address")
    suspend fun getFormattedLocation(@QueryMap paramValues: HashMap<String, String>): FormattedAddress

    @POST("session/logout")
    suspend fun logout(): ResponseBody

    @POST("user/deactivate_user")
    suspend fun deactivateAccount(): ResponseBody

    @POST("user/toggle_hide_name")
    suspend fun toggleHideFirstName(): ResponseBody

    /**
     * Uses java.util.HashMap written out in full, the same type as the imported HashMap used
     * elsewhere.
     */
    @POST("session/delete_account")
    suspend fun deleteAccount(@Body data: java.util.HashMap<String, String>): ResponseBody

    @POST("session/update_profile")
    suspend fun updateProfile(@Body data: Profile): UpdateProfileResponse

    @GET("image/fetch_images")
    suspend fun getPhotos(): InappropriateImageResponse

    /**
     * Shares the image/upload_images path with reUploadImageInappropriate; this one sends a typed
     * object and decodes the same type back.
     */
    @POST("image/upload_images")
    suspend fun postPhotos(@Body data: InappropriateImageResponse): InappropriateImageResponse

    /**
     * Sends a plain String as the body, so how it is encoded depends on the converter set up for
     * this client.
     */
    @POST("image/upload_images")
    suspend fun reUploadImageInappropriate(@Body data: String): InappropriateImageResponse

    @GET("list_request_sent")
    suspend fun getRequestedUsers(@QueryMap paramValues: HashMap<String, String>): RecentPassResponse

    @GET("list_all_passed")
    suspend fun getPassedUsers(@QueryMap paramValues: HashMap<String, String>): RecentPassResponse

    /**
     * Posts multipart image parts to the bare "image" path and leaves the reply as
     * GenericResponse.
     */
    @Multipart
    @POST("image")
    suspend fun uploadImage(@Part imageFile: List<MultipartPart>): GenericResponse

    @GET("field/safety_tips")
    suspend fun getSafetyTips(): SafetyTipResponse

    @POST("invites/accept_request")
    suspend fun acceptInvite(@Body paramValues: HashMap<String, String>): ResponseBody

    @POST("chat/send_video_call_request")
    suspend fun startVideoCall(@Body paramValues: HashMap<String, String>): VideoCallResponse

    @POST("chat/unmatch_user")
    suspend fun unmatchProfile(@Body paramValues: HashMap<String, String>): ResponseBody

    /**
     * Path "like" has no folder prefix, unlike most endpoints, so it resolves directly under the
     * base address.
     */
    @POST("like")
    suspend fun connectProfile(@QueryMap paramValues: HashMap<String, String>): ConnectProfile

    @POST("chat/seen")
    suspend fun markAllChatSeen(): ResponseBody

    @POST("chat/send_audio_call_request")
    suspend fun startAudioCall(@Body paramValues: HashMap<String, String>): VideoCallResponse

    @POST("like_back")
    suspend fun likeBackProfile(@Body paramValues: HashMap<String, String>): ResponseBody

    @POST("user/report_or_block")
    suspend fun reportBlockProfile(@Body paramValues: HashMap<String, String>): ResponseBody

    /**
     * The profile to load is selected by the single ref query value.
     */
    @GET("user/fetch_profile")
    suspend fun fetchProfile(@Query("ref") ref: String): ProfileResponse

    @POST("user/verify_selfie")
    suspend fun getVerified(@Body data: HashMap<String, Any>): GenericResponse

    /**
     * Shares user/edit_profile with updateWrittenPrompt; this call sends the whole Profile model.
     */
    @POST("user/edit_profile")
    suspend fun saveSelfProfile(@Body data: Profile): SaveProfileResponse

    /**
     * Sends only a map of IceBreaker lists to the same edit_profile path, returning an untyped
     * reply.
     */
    @POST("user/edit_profile")
    suspend fun updateWrittenPrompt(@Body data: HashMap<String, List<IceBreaker>>): GenericResponse

    @POST("user/update_audio_prompt")
    suspend fun updateVoicePrompt(@Body data: HashMap<String, Any>):GenericResponse
    /**
     * The conversation lists below differ only by path and reply type, all taking paging or filter
     * values through a query map.
     */
    @GET("active_conversation_list")
    suspend fun getMatches(@QueryMap paramValues: HashMap<String, String>): Conversations

    @GET("linked_conversation_list")
    suspend fun getLinkedConnection(@QueryMap paramValues: HashMap<String, String>): ActiveLinkedUsers

    @GET("combined_messages_list")
    suspend fun getCombinedMatches(@QueryMap paramValues: HashMap<String, String>): CombinedMatchesResponse

    @GET("list_likes_received")
    suspend fun getLikesList(@QueryMap paramValues: HashMap<String, String>): InvitesResponse

    @GET("invites/list_request_and_likes")
    suspend fun getInvitesAndLikesList(): InvitesResponse

    @POST("invites/like_and_request_seen")
    suspend fun markInvitesAndLikesSeen(): ResponseBody

    /**
     * Video and audio disconnects use separate endpoints with the same body-map shape.
     */
    @POST("chat/mark_video_call_disconnected")
    suspend fun leaveChannel(@Body paramValues: HashMap<String, String>): ResponseBody

    @POST("chat/mark_audio_call_disconnected")
    suspend fun leaveAudioChannel(@Body paramValues: HashMap<String, String>):ResponseBody

    @POST("chat/decline_video_call_request")
    suspend fun declineCall(@Body paramValues: HashMap<String, String>): ResponseBody

    @POST("chat/decline_audio_call_request")
    suspend fun declineAudioCall(@Body paramValues: HashMap<String, String>): ResponseBody

    @POST("chat/mark_audio_call_missed")
    suspend fun markAudioCallMissed(@Body paramValues: HashMap<String, String>):ResponseBody

    @POST("invites/pass_request")
    suspend fun passInvite(@Body paramValues: HashMap<String, String>): ResponseBody

    @GET("setting/fetch_preferences")
    suspend fun getUserSettings(): Setting

    @POST("setting/update_preferences")
    suspend fun updateSettings(@Body paramValues: HashMap<String, Any>): ResponseBody

    /**
     * Posts to the accept endpoint with only the channel name as a query value and returns an
     * untyped reply to inspect.
     */
    @POST("chat/accept_video_call_request")
    suspend fun checkChannelStatus(@Query("channel_name") channelName: String): GenericResponse

    /**
     * Audio counterpart of checkChannelStatus, posting to the audio accept endpoint.
     */
    @POST("chat/accept_audio_call_request")
    suspend fun checkAudioChannelStatus(@Query("channel_name") channelName: String): GenericResponse

    /**
     * Returns Setting, the same type as getUserSettings, so the caller can show the reset values
     * without another fetch.
     */
    @POST("setting/reset_preferences")
    suspend fun resetSetting(): Setting

    @POST("user/activate_user")
    suspend fun activateAccount(): GenericResponse

    @POST("chat/like_message")
    suspend fun likeChat(@Body paramValues: HashMap<String, String>): ResponseBody

    @POST("chat/unlike_message")
    suspend fun unlikeChat(@Body paramValues: HashMap<String, String>): ResponseBody

    /**
     * Sends message fields in the query string, while sendFirstChatMessage sends a body to another
     * path; both decode FirstMessageRespondse.
     */
    @POST("chat/send_message")
    suspend fun sendChatMessage(@QueryMap paramValues: HashMap<String, String>): FirstMessageRespondse

    @POST("connect_linked_users")
    suspend fun sendFirstChatMessage(@Body paramValues: HashMap<String, String>): FirstMessageRespondse

    /**
     * The conversation is identified by an Int sent as conversation_id.
     */
    @POST("chat/toggle_audio_call")
    suspend fun toggleAudioCall(@Query("conversation_id") id: Int): ResponseBody

    @POST("chat/toggle_video_call")
    suspend fun toggleVideo(@Query("conversation_id") id: Int): ResponseBody

    @POST("user/update_device_info")
    suspend fun updateFirebaseToken(@Body paramValues: HashMap<String, String>): ResponseBody

    /**
     * Sends the PurchaseList model as the body and decodes a BaseResponse.
     */
    @POST("payment/restore_android_subscription")
    suspend fun restoreSubscription(@Body data: PurchaseList): BaseResponse

    /**
     * The parameter named id is sent under the query name ref.
     */
    @POST("chat/read")
    suspend fun markChatRead(@Query("ref") id: String): ResponseBody

    /**
     * The parameter named userRef is sent as conversation_id, so callers must pass a conversation
     * id here.
     */
    @POST("trivia/send_invite")
    suspend fun sendTriviaInvite(@Query("conversation_id") userRef: Int): SendTriviaRequest

    /**
     * Starting another round returns AcceptTriviaRequest, the same type as accepting an invite.
     */
    @POST("trivia/start_next_round")
    suspend fun startAnotherRound(@Query("conversation_id") conversationId: Int): AcceptTriviaRequest

    @POST("trivia/accept_trivia_request")
    suspend fun acceptTriviaInvite(@Body paramValues: HashMap<String, String>): AcceptTriviaRequest

    @POST("trivia/decline_trivia_request")
    suspend fun declineTriviaInvite(@Body paramValues: HashMap<String, String>): ResponseBody

    /**
     * Ending a round sends a body map with Any values and returns an unparsed ResponseBody.
     */
    @POST("trivia/end_trivia")
    suspend fun endTrivia(@Body data: HashMap<String, Any>): ResponseBody
}
