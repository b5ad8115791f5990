/*
 * Turns network and storage results into screen updates, with one branch per kind. Each branch
 * casts first and second to what its caller passed. It reads value as an ApiResponse, a
 * Preferences snapshot, a list index or a token. It then updates the fragment, the shared
 * HomeViewModel or stored state, or navigates. Error responses go through showError, and most
 * branches ignore Loading values.
 */
package app.webview

import android.view.View
import android.view.ViewGroup
import androidx.datastore.preferences.core.Preferences
import androidx.navigation.ActionOnlyNavDirections
import app.chat.AppUtils
import app.chat.CashfreeLauncher
import app.events.Utils
import app.navigation.PhotoReviewArgs
import app.navigation.ProfileSetupArgs
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.AudioPrompt
import com.brirafen.app.data.response.login.VerifyOtpResponse
import com.brirafen.app.data.response.onboarding.FormattedAddress
import com.brirafen.app.data.response.subscriptions.CashFreeResponse
import com.brirafen.app.ui.subscriptions.BuyExtraNotesFragment
import com.cashfree.pg.core.api.CFSession
import com.brirafen.app.ui.home.ChatFragment
import com.brirafen.app.ui.home.ViewProfileFragment
import com.brirafen.app.ui.login.OtpFragment
import com.google.firebase.appcheck.AppCheckToken
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * One result handler for many screens; kind picks the screen and the job. first and second are
 * the two values the caller hands over (their order follows the caller), and a mismatched type
 * throws ClassCastException.
 *
 * 1 chat audio prompt downloaded (ChatFragment, File), 5 like sent from a profile (ViewProfileFragment,
 * profile ref), 6 voice prompt saved (EditAudioPromptFragment, Ref<AudioPrompt?>), 7 icebreakers saved
 * (EditIceBreakerFragment, list), 8 height picked (GeneralInfoFragment, heights), 10 subscription
 * cancelled (OwnInfo, ManageSubscriptionFragment), 11 story saved (MyStoryFragment, binding),
 * 12 trivia call flag written (binding, TriviaAudioCallFragment), 15 App Check token for the OTP
 * request (params, OtpFragment), 16 stored login after a verified OTP (OtpFragment, VerifyOtpResponse),
 * 19 formatted location (BasicInfoFragment, Location), 20 Cashfree order for extra notes
 * (BuyExtraNotesFragment, SubscriptionItem).
 */
class ResponseCallback(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            // Any other response leaves the current audio untouched.
            1 -> {
                // The downloaded prompt becomes the audio shared by every audio prompt row.
                if (value is ApiResponse.Success<*>) {
                    val fragment = first as ChatFragment
                    fragment.chatAdapter.audioState.audioFile = second as File
                    // Every row is rebound because each prompt row reads the shared audio state.
                    fragment.chatAdapter.notifyDataSetChanged()
                }
            }
            5 -> {
                val fragment = first as ViewProfileFragment
                when (value) {
                    is ApiResponse.Success<*> -> {
                        // On success, only the event is logged; the screen itself is not changed
                        // here.
                        fragment.eventLogger.logEvent("profile_like")
                    }
                    is ApiResponse.Error -> {
                        // The daily like used up by the failed request is given back.
                        fragment.homeViewModel.ownInfo?.let { it.daily_likes_left = it.daily_likes_left + 1 }
                        showError(fragment, value)
                    }
                    else -> {}
                }
            }
            6, 7, 11 -> {
                // Partial profile updates (voice prompt, icebreakers, story): the screen is left
                // once the server has the new value.
                val fragment = first as androidx.fragment.app.Fragment
                // Loading values leave the screen as it is.
                when (value) {
                    is ApiResponse.Success<*> -> {
                        if (kind == 6) {
                            // The ref's element is read when the response arrives, so it holds
                            // whatever the editor last assigned.
                            val prompt = (second as Ref.ObjectRef<*>).element as AudioPrompt?
                            (fragment as com.brirafen.app.ui.home.menu.EditAudioPromptFragment).homeViewModel.selfProfile?.user?.audio_prompt = prompt
                        }
                        androidx.navigation.fragment.NavHostFragment.findNavController(fragment).navigateUp()
                    }
                    is ApiResponse.Error -> showError(fragment, value)
                    else -> {}
                }
            }
            6 -> {
                // The saved voice prompt goes into the shown profile; the editor closes as a save does.
                val fragment = first as com.brirafen.app.ui.home.menu.EditAudioPromptFragment
                fragment.binding?.centerPanel?.visibility = if (value is ApiResponse.Loading) View.VISIBLE else View.GONE
                if (value is ApiResponse.Success<*>) {
                    @Suppress("UNCHECKED_CAST")
                    fragment.homeViewModel.selfProfile?.user?.audio_prompt = (second as Ref.ObjectRef<AudioPrompt?>).element
                    fragment.navController?.popBackStack(R.id.editProfileV3Fragment, false)
                }
            }
            8 -> {
                // The picked position indexes the same list the chooser showed.
                val fragment = first as com.brirafen.app.ui.home.menu.GeneralInfoFragment
                // 5'7" is stored in centimetres, like the other height choosers: 170.
                val height = ((second as List<*>)[value as Int] as String).split("'", "\"")
                // 5 * 12 + 7 = 67 inches, and 67 * 2.54 = 170.18, which rounds to 170.
                val inches = height[0].toInt() * 12 + height[1].toInt()
                fragment.homeViewModel.selfProfileData?.user?.general_information?.height = Math.round(inches * 2.54).toInt()
                // The list is rebound so the new height shows.
                fragment.adapter.notifyDataSetChanged()
            }
            10 -> {
                // The PhonePe autopay is gone: the screen reloads the account info.
                val fragment = second as com.brirafen.app.ui.home.menu.ManageSubscriptionFragment
                (first as com.brirafen.app.data.response.home.OwnInfo).is_phonepe_sub_active = false
                androidx.navigation.fragment.NavHostFragment.findNavController(fragment).navigateUp()
            }
            12 -> {
                // This side's start flag is written: the ringing stops while the call starts.
                val fragment = second as com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment
                // The value is not read; only the ringtone is stopped.
                fragment.setRingtonePlaying(false)
            }
            15 -> {
                // The App Check token goes with the OTP request.
                @Suppress("UNCHECKED_CAST")
                val params = first as HashMap<String, Any>
                // value must be an AppCheckToken. Its token string is put into the caller's own
                // map, which is then sent.
                params["app_check_device_token"] = (value as AppCheckToken).token
                (second as OtpFragment).sendOtp(params, "YOUR_SIGNING_KEY", "YOUR_SECRET_HERE", true)
            }
            16 -> {
                // Waits until the login from the verified code is stored, then routes once by the
                // profile state the server reported.
                val fragment = first as OtpFragment
                val response = second as VerifyOtpResponse
                val prefs = value as Preferences
                // Each preferences emission runs this again; an empty token means the login is not
                // stored yet.
                val token = prefs[DataStore.AUTH_TOKEN]
                if (token.isNullOrEmpty() || !fragment.isAdded) return
                val navController = fragment.navController
                // After one navigation, the destination is no longer otpFragment, so later
                // emissions stop here. That is what makes the routing happen only once.
                if (navController.currentDestination?.id != R.id.otpFragment) return
                // Example: completed opens home, image_inappropriate opens photo review, and an
                // unknown or null state opens profile setup.
                when (response.profile_state) {
                    "completed" -> navController.navigate(ActionOnlyNavDirections(R.id.home_navigation_activity))
                    "banned_state" -> navController.navigate(ActionOnlyNavDirections(R.id.bannedInfoFragment))
                    "image_pending_approval", "image_inappropriate" ->
                        navController.navigate(PhotoReviewArgs(response.use_firebase_face_recognition))
                    else -> navController.navigate(ProfileSetupArgs(response.use_firebase_face_recognition))
                }
            }
            19 -> {
                // The readable place name is shown in the basic info form.
                val fragment = first as com.brirafen.app.ui.onBoarding.BasicInfoFragment
                when (value) {
                    is ApiResponse.Success<*> -> {
                        // The coordinates go into the profile with the basic info.
                        val location = second as android.location.Location
                        // The coordinates are taken from the Location the caller passed, not from
                        // the response.
                        fragment.latitude = location.latitude
                        fragment.longitude = location.longitude
                        // The data must be a FormattedAddress, or the cast throws.
                        fragment.binding.location.text = (value.data as FormattedAddress).formatted_address
                        fragment.binding.locationContainer.visibility = View.VISIBLE
                        // The submit button is re-evaluated now that a location is set.
                        fragment.updateSubmitButton()
                    }
                    is ApiResponse.Error -> fragment.hideLocationSection()
                    else -> {}
                }
            }
            20 -> {
                // The order id opens the Cashfree checkout for the chosen notes pack.
                val fragment = first as BuyExtraNotesFragment
                when (value) {
                    is ApiResponse.Success<*> -> {
                        val response = value.data as CashFreeResponse
                        val link = response.payment_link
                        // Example: channel web with a link opens the link in the app. Otherwise, a
                        // session id plus an order id starts the SDK checkout. If either is
                        // missing, the server error banner shows.
                        if (response.channel == "web" && !link.isNullOrEmpty()) {
                            androidx.navigation.fragment.NavHostFragment.findNavController(fragment).navigate(Utils.createUrlState(link))
                        } else if (!response.payment_session_id.isNullOrEmpty() && !response.order_id.isNullOrEmpty()) {
                            // The checkout always runs against the production environment.
                            CashfreeLauncher.launchPayment(
                                fragment.requireContext(),
                                CFSession.Environment.PRODUCTION,
                                response.payment_session_id,
                                response.order_id
                            )
                        } else {
                            // keepBindingOnDestroy is cleared on both failure paths.
                            fragment.keepBindingOnDestroy = false
                            val root = fragment.view as? ViewGroup
                            // With no view, no banner is shown.
                            if (root != null) AppUtils.showBannerMessage(fragment.requireContext(), root, fragment.getString(R.string.server_error))
                        }
                    }
                    is ApiResponse.Error -> {
                        fragment.keepBindingOnDestroy = false
                        showError(fragment, value)
                    }
                    else -> {}
                }
            }
        }
    }

    /** The backend's message when it sent one, else the generic one, as a banner. */
    private fun showError(fragment: androidx.fragment.app.Fragment, response: ApiResponse.Error) {
        // A fragment without a view shows nothing.
        val root = fragment.view as? ViewGroup ?: return
        // Example: is_backend_error true with the message "Card declined" shows that text; false,
        // or an empty message, shows the generic string.
        val message = response.errorResponse.message
        AppUtils.showBannerMessage(
            fragment.requireContext(),
            root,
            if (response.errorResponse.is_backend_error && !message.isNullOrEmpty()) message
            else fragment.getString(R.string.something_went_wrong)
        )
    }
}
