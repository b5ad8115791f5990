/*
 * Routes clicks from many screens through one View.OnClickListener. Each instance holds an
 * arbitrary target and an integer kind, and onClick casts target to the type that kind expects
 * before calling into it. Only the code that builds the listener keeps kind and target paired. A
 * mismatched pair throws ClassCastException at click time, and a kind with no branch, such as 24
 * to 26, does nothing. Most branches first disable the clicked view through AppUtils, then dismiss
 * a dialog, navigate up, or run a stored callback.
 */
package app.webview

import android.os.Build
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import app.chat.AppUtils
import app.chat.ui.AudioPromptHolder
import app.chat.ui.AudioPromptViewHolder
import app.chat.ui.ChatAdapter2
import app.chat.ui.MatchesAdapter
import app.chat.ui.MultiViewAdapter
import app.dialogs.ListDialogFragment
import app.dialogs.MessageBottomSheet
import app.dialogs.MessageDialog
import app.dialogs.MessageSheet
import app.dialogs.ZoomImageDialog
import app.helpcenter.FieldType
import app.events.Utils
import app.nav.args.BoughtFromArgs
import app.profile.support.SendSupportEmail
import app.ui.callbacks.MenuItem
import app.ui.callbacks.SelectFragment
import com.brirafen.app.R
import com.brirafen.app.data.response.select.SelectListResponse
import com.brirafen.app.ui.WebViewFragment
import com.brirafen.app.ui.home.menu.AudioPromptListFragment
import com.brirafen.app.ui.home.menu.EditIceBreakerFragment
import com.brirafen.app.ui.home.menu.GeneralInfoFragment
import com.brirafen.app.ui.home.menu.HelpCenterFragment
import com.brirafen.app.ui.home.menu.IceBreakersListFragment
import com.brirafen.app.ui.home.menu.ImagePromptListFragment
import com.brirafen.app.ui.home.menu.MyStoryFragment
import com.brirafen.app.ui.home.menu.SafetyTipsFragment
import com.brirafen.app.ui.login.LoginFragment
import com.brirafen.app.viewmodels.LoginViewModel
import com.brirafen.app.ui.onBoarding.OnboardingFragment
import com.brirafen.app.ui.profileState.ProfileBanned
import com.brirafen.app.utils.otp.OtpErrorView
import com.brirafen.app.utils.otp.OtpView
import kotlin.jvm.internal.Ref

class ClickActionListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // v is force-unwrapped in every branch that calls disableViewBriefly, so those
                // branches throw on a null view. Branches 1, 3, 5, 9, 23, 27 and 28 never unwrap
                // it.
                AppUtils.disableViewBriefly(v!!)
                (target as WebViewFragment).reloadPage()
            }
            // chatFragment is nullable, so the call request is dropped when the adapter has no
            // fragment.
            1 -> (target as ChatAdapter2).chatFragment?.handleCallRequest()
            2 -> {
                AppUtils.disableViewBriefly(v!!)
                with(target as MatchesAdapter) {
                    // Subscribers go straight to the likes-received callback; everyone else gets
                    // the subscription purchase callback.
                    if (combinedMatchesResponse.has_subscription) goToLikesReceived.invoke() else buySubscription.invoke()
                }
            }
            3 -> with(target as AudioPromptHolder) { pausePlayback(); showWaveform() }
            4 -> {
                AppUtils.disableViewBriefly(v!!)
                with(target as AudioPromptViewHolder) { stopPlayback(); showAudioPrompt() }
            }
            5 -> with(target as MultiViewAdapter) {
                // Both casts assume this adapter was built with a SelectFragment as listener and a
                // SelectListResponse as items.
                val l = listener as SelectFragment
                val has = (items as SelectListResponse).has_select_subscription
                // With clicks disabled nothing happens, not even the analytics event.
                if (l.clicksEnabled) {
                    l.eventLogger.logEvent("select_know_more")
                    // Navigation runs if either the view model or the response says the user lacks
                    // Select. Only when both report membership is the tap just logged.
                    if (!l.selectViewModel.isSelectMember || !has) {
                        l.navController.navigate(BoughtFromArgs("select_tab", 0))
                    }
                }
            }
            6 -> {
                AppUtils.disableViewBriefly(v!!)
                with(target as MessageBottomSheet) {
                    // The callback runs while the sheet is still showing, and the dismiss comes
                    // after it.
                    onButtonClick?.invoke()
                    // Dismissing after the fragment's state has been saved would throw
                    // IllegalStateException, so in that case the sheet stays open.
                    if (!this.isStateSaved) this.dismiss()
                }
            }
            7 -> {
                AppUtils.disableViewBriefly(v!!)
                (target as ListDialogFragment).dismiss()
            }
            8 -> {
                AppUtils.disableViewBriefly(v!!)
                with(target as MessageDialog) {
                    if (!this.isStateSaved) this.dismiss()
                }
            }
            9 -> {
                with(target as ZoomImageDialog) {
                    if (!this.isStateSaved) this.dismiss()
                }
            }
            10 -> {
                AppUtils.disableViewBriefly(v!!)
                with(target as MessageSheet) {
                    onButtonClick?.invoke()
                    this.dismiss()
                }
            }
            11 -> {
                AppUtils.disableViewBriefly(v!!)
                (target as MenuItem).menuAction.invoke()
            }
            12 -> {
                AppUtils.disableViewBriefly(v!!)
                (target as AudioPromptListFragment).navController.navigateUp()
            }
            // The navController of EditIceBreakerFragment is nullable, so the back tap is ignored
            // while it is unset. The MyStoryFragment branch below behaves the same way.
            13 -> {
                AppUtils.disableViewBriefly(v!!)
                (target as EditIceBreakerFragment).navController?.navigateUp()
            }
            14 -> {
                AppUtils.disableViewBriefly(v!!)
                (target as GeneralInfoFragment).navController.navigateUp()
            }
            15 -> {
                AppUtils.disableViewBriefly(v!!)
                (target as FieldType).onClick.invoke()
            }
            16 -> {
                AppUtils.disableViewBriefly(v!!)
                (target as HelpCenterFragment).navigator.navigateUp()
            }
            17 -> {
                AppUtils.disableViewBriefly(v!!)
                (target as IceBreakersListFragment).navigator.navigateUp()
            }
            18 -> {
                AppUtils.disableViewBriefly(v!!)
                (target as ImagePromptListFragment).navigator.navigateUp()
            }
            19 -> {
                AppUtils.disableViewBriefly(v!!)
                (target as MyStoryFragment).navController?.navigateUp()
            }
            20 -> {
                AppUtils.disableViewBriefly(v!!)
                // The controller is resolved from the fragment's enclosing NavHostFragment instead
                // of a field, as the branches above use.
                NavHostFragment.findNavController(target as SafetyTipsFragment).navigateUp()
            }
            21 -> {
                AppUtils.disableViewBriefly(v!!)
                with(target as LoginFragment) {
                    val window = requireActivity().window
                    val view = requireView()
                    // Both API-level paths ask for status-bar icons drawn for a light background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        WindowInsetsControllerCompat(window, view).apply {
                            isAppearanceLightStatusBars = true
                        }
                    } else {
                        WindowInsetsControllerCompat(window, view).apply {
                            isAppearanceLightStatusBars = true
                        }
                    }
                    requireActivity().window.statusBarColor =
                        ResourcesCompat.getColor(resources, R.color.black_0F, null)
                    // ViewModelProvider(this) scopes LoginViewModel to this fragment, so repeated
                    // taps reuse the fragment's existing instance.
                    val loginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]
                    loginViewModel.sendLoginSession("YOUR_SIGNING_KEY", "YOUR_SECRET_HERE", true)
                    eventLogger.logEvent("login_phone")
                    // Navigation runs last, after the session request and the analytics event, and
                    // uses an action-only direction that carries no arguments.
                    navController.navigate(ActionOnlyNavDirections(R.id.PrvPhoneFragment))
                }
            }
            22 -> {
                AppUtils.disableViewBriefly(v!!)
                with(target as OnboardingFragment) {
                    navController.navigate(ActionOnlyNavDirections(R.id.AuthFragment))
                }
            }
            23 -> {
                val banned = target as ProfileBanned
                val url = banned.homeViewModelLazy.value.zendeskUrl
                // A null or empty help URL falls back to the support email. Otherwise the URL
                // opens in-app through the navigation state built by Utils.createUrlState.
                if (url.isNullOrEmpty()) {
                    val email = Ref.ObjectRef<String?>()
                    email.element = ""
                    SendSupportEmail(email, banned).send()
                } else {
                    val url = banned.homeViewModelLazy.value.zendeskUrl!!
                    banned.navController.navigate(Utils.createUrlState(url))
                }
            }
            27 -> {
                val otpView = target as OtpErrorView
                val text = otpView.text
                // Moving the selection to text.length puts the cursor after the last character,
                // for example after the fourth digit of a four-digit code.
                if (text != null) {
                    otpView.setSelection(text.length)
                }
                // The view's own clickListener, if one is set, gets the same click next. A null
                // listener just ends the handling.
                otpView.clickListener?.onClick(v)
            }
            28 -> {
                val otpView = target as OtpView
                val text = otpView.text
                if (text != null) {
                    otpView.setSelection(text.length)
                }
                // Same cursor move and forwarding as the OtpErrorView branch, applied to an
                // OtpView.
                otpView.clickListener?.onClick(v)
            }
        }
    }
}
