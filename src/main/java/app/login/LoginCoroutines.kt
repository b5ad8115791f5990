/*
 * Builds the suspend blocks that OtpFragment's code check hands to a coroutine: joinedCoroutine
 * persists a verified login and wrongOtpCoroutine resets the input. Each returns a lambda that
 * does nothing until launched, and it captures the fragment, reading dataStore and homeViewModel
 * only when it runs. In joinedCoroutine a null auth_token becomes the empty string for both the
 * interceptor and AUTH_TOKEN. Each nullable account value is written only when present, so an
 * absent one leaves the earlier stored value, while the call and verification flags are written
 * every time.
 */
package app.login

import app.di2.ErrorResponseHandler
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.response.login.VerifyOtpResponse
import com.brirafen.app.ui.login.OtpFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Stores the login from a verified code: the token (also handed to the request interceptor) and
 * the account values the start screens route on. The DataStore observer that OtpVerifyHandler
 * registers afterwards waits for AUTH_TOKEN and then routes by profile state. The last parameter
 * is the continuation slot of the decompiled call and is ignored.
 */
fun joinedCoroutine(
    fragment: OtpFragment,
    response: VerifyOtpResponse,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
): suspend CoroutineScope.() -> Unit = {
    val dataStore = fragment.dataStore
    val token = response.auth_token ?: ""
    ErrorResponseHandler.authToken = token
    response.profile_state?.let { dataStore.setValue(DataStore.PROFILE_STATE, it) }
    response.application_stage?.let { dataStore.setValue(DataStore.APPLICATION_STAGE, it) }
    response.id?.let { dataStore.setValue(DataStore.USER_ID, it) }
    response.ref?.let { dataStore.setValue(DataStore.REF_ID, it) }
    response.age?.let { dataStore.setValue(DataStore.OWN_AGE, it) }
    response.gender?.let { dataStore.setValue(DataStore.OWN_GENDER, it) }
    response.avatar?.let { dataStore.setValue(DataStore.OWN_AVATAR, it) }
    fragment.homeViewModel.apply {
        // These names and subscription flags are set on homeViewModel only, not in the DataStore,
        // so they are kept on that view model instance alone.
        firstName = response.first_name
        avatar = response.avatar
        hasSubscription = response.has_subscription
        hasPremiumSubscription = response.has_premium_subscription
        hasPlusSubscription = response.has_plus_subscription
        hasSelectSubscription = response.has_select_subscription
    }
    dataStore.setValue(DataStore.CAN_MAKE_AUDIO_CALL, response.can_make_audio_call)
    dataStore.setValue(DataStore.CAN_MAKE_VIDEO_CALL, response.can_make_video_call)
    dataStore.setValue(DataStore.CAN_MAKE_TRIVIA_CALL, response.can_play_trivia)
    dataStore.setValue(DataStore.SELFIE_VERIFICATION_ALLOWED, response.selfie_verification_allowed)
    dataStore.setValue(DataStore.SELFIE_VERIFICATION_MESSAGE, response.selfie_verification_message ?: "")
    // The token goes last: its arrival is what the waiting observer reacts to.
    dataStore.setValue(DataStore.AUTH_TOKEN, token)
}

/**
 * After a wrong code: waits, clears the code and puts the focus back in the input
 * (OtpFragment.clearAndFocusOtp). The last parameter is the continuation slot and is ignored.
 */
fun wrongOtpCoroutine(
    fragment: OtpFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
): suspend CoroutineScope.() -> Unit = {
    fragment.clearAndFocusOtp()
}
