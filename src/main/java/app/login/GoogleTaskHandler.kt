/*
 * Turns the outcome of a Boolean task into a navigation to a terms or privacy route, and posts
 * that navigation to the hosting activity's UI thread. The kind chosen at construction selects the
 * screen. Kind 0 casts target to LoginFragment and uses NavigateRunnable. Any other kind casts it
 * to ProfileBanned and uses NavigateToRouteRunnable. The alternate flag picks the terms resources
 * when true and the privacy resources when false. On success the route is read from
 * FirebaseRemoteConfig under a key held in a string resource, falling back to a bundled string
 * when the read is empty; on failure the bundled string is used directly.
 */
package app.login

import com.brirafen.app.R
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.profile.support.NavigateToRouteRunnable
import com.brirafen.app.ui.login.LoginFragment
import com.brirafen.app.ui.profileState.ProfileBanned
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Completion listener of the Remote Config fetch that resolves the terms/privacy route. (The
 * Context and Intent constructor belonged to an FCM continuation merged in here; it is unused.)
 */
class GoogleTaskHandler private constructor(
    private val kind: Int,
    private val alternate: Boolean,
    private val payload: Any,
    private val target: Any
) : OnCompleteListener<Boolean> {
    constructor(context: Context, intent: Intent, alternate: Boolean) :
        this(2, alternate, context, intent)

    /**
     * kind is stored as given. payload must be the FirebaseRemoteConfig and target must be the
     * fragment type that kind selects, or the casts in onComplete throw ClassCastException.
     */
    constructor(alternate: Boolean, resolver: FirebaseRemoteConfig, fragment: Fragment, kind: Int) :
        this(kind, alternate, resolver, fragment)

    override fun onComplete(task: Task<Boolean>) {
        when (kind) {
            0 -> {
                if (task.isSuccessful()) {
                    val loginFragment = target as LoginFragment
                    val routeResolver = payload as FirebaseRemoteConfig
                    // Example: alternate true reads the remote value under terms_link_key and
                    // falls back to terms_link_fallback, while false uses the privacy pair.
                    val offerRadString = if (alternate) loginFragment.getString(R.string.terms_link_key) else loginFragment.getString(R.string.privacy_link_key)
                    val cardIssueFixString = if (alternate) loginFragment.getString(R.string.terms_link_fallback) else loginFragment.getString(R.string.privacy_link_fallback)
                    var offerRad: String
                    offerRad = routeResolver.getString(offerRadString)
                    // An empty remote value is replaced by the bundled fallback before navigating.
                    if (offerRad.length == 0) {
                        offerRad = cardIssueFixString
                    }
                    // Runnable kind 0 marks a route from the successful path; NavigateRunnable
                    // navigates the same way for both kinds.
                    loginFragment.requireActivity().runOnUiThread(NavigateRunnable(offerRad, loginFragment, 0))
                } else {
                    val loginFragment = target as LoginFragment
                    val message = if (alternate) loginFragment.getResources().getString(R.string.terms_link_fallback) else loginFragment.getResources().getString(R.string.privacy_link_fallback)
                    // Kind 1 marks the failure path, where remote config is not consulted at all.
                    loginFragment.requireActivity().runOnUiThread(NavigateRunnable(message, loginFragment, 1))
                }
            }
            else -> {
                // Mirrors the LoginFragment branch step for step, with ProfileBanned as the host
                // and NavigateToRouteRunnable posting the route.
                if (task.isSuccessful()) {
                    val profileBanned = target as ProfileBanned
                    val routeResolver = payload as FirebaseRemoteConfig
                    val offerRadString = if (alternate) profileBanned.getString(R.string.terms_link_key) else profileBanned.getString(R.string.privacy_link_key)
                    val cardIssueFixString = if (alternate) profileBanned.getString(R.string.terms_link_fallback) else profileBanned.getString(R.string.privacy_link_fallback)
                    var offerRad: String
                    offerRad = routeResolver.getString(offerRadString)
                    if (offerRad.length == 0) {
                        offerRad = cardIssueFixString
                    }
                    profileBanned.requireActivity().runOnUiThread(NavigateToRouteRunnable(offerRad, profileBanned, 0))
                } else {
                    val profileBanned = target as ProfileBanned
                    val message = if (alternate) profileBanned.getResources().getString(R.string.terms_link_fallback) else profileBanned.getResources().getString(R.string.privacy_link_fallback)
                    profileBanned.requireActivity().runOnUiThread(NavigateToRouteRunnable(message, profileBanned, 1))
                }
            }
        }
    }
}
