/*
 * Chooses the help page link when the remote config fetch task completes, and hands it with the
 * fragment to DeepLinkNavigator on the UI thread. A successful fetch reads a remote value whose
 * key name comes from a string resource, and falls back to a bundled string when that value is
 * empty. A failed fetch uses the bundled strings directly. Both paths map the same page names to
 * the same fallbacks.
 */
package app.dispatch

import com.brirafen.app.R
import app.helpcenter.DeepLinkNavigator
import com.brirafen.app.ui.home.menu.HelpCenterFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Opens a help page ([owner]: "terms", "faq" or "privacy") of [second], a HelpCenterFragment, once
 * the remote config [first] has been fetched.
 */
class HelpLinkListener(
    @JvmField val owner: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int,
) : OnCompleteListener<Boolean> {

    /**
     * The thread this runs on is not assumed, because both branches move navigation to the UI
     * thread through runOnUiThread.
     */
    override fun onComplete(task: Task<Boolean>) {
                // Picks the help page link, preferring the remote value over the bundled one.
                val page = owner as String
                // requireActivity, called at the end of both branches, throws
                // IllegalStateException once the fragment is detached from its activity.
                val fragment = second as HelpCenterFragment
                if (task.isSuccessful) {
                    val remoteConfig = first as FirebaseRemoteConfig
                    var link: String
                    when (page) {
                        "terms" -> {
                            // A key that remote config does not hold reads as an empty string, so
                            // it also takes the fallback below.
                            link = remoteConfig.getString(fragment.resources.getString(R.string.terms_link_key))
                            // An empty remote value falls back to the bundled resource string.
                            if (link.length == 0) {
                                link = fragment.resources.getString(R.string.terms_link_fallback)
                            }
                        }
                        "faq" -> {
                            // For example, a remote faq value of "" gives the bundled
                            // faq_link_fallback. Any non-empty value is used as it is, with no
                            // check of its form.
                            link = remoteConfig.getString(fragment.resources.getString(R.string.faq_link_key))
                            if (link.length == 0) {
                                link = fragment.resources.getString(R.string.faq_link_fallback)
                            }
                        }
                        "privacy" -> {
                            link = remoteConfig.getString(fragment.resources.getString(R.string.privacy_link_key))
                            if (link.length == 0) {
                                link = fragment.resources.getString(R.string.privacy_link_fallback)
                            }
                        }
                        else -> {
                            // Unknown pages always get the same bundled link as terms.
                            link = fragment.resources.getString(R.string.terms_link_fallback)
                        }
                    }
                    // The link is handed over on the UI thread. The last argument is 0 on this
                    // success path and 1 on the failure path.
                    fragment.requireActivity().runOnUiThread(DeepLinkNavigator(link, fragment, 0))
                } else {
                    // When the fetch failed, only bundled links are used.
                    val link: String
                    // Page names are matched exactly and case-sensitively, so "FAQ" lands in the
                    // else branch and opens the terms link.
                    when (page) {
                        "terms" -> {
                            link = fragment.resources.getString(R.string.terms_link_fallback)
                        }
                        "faq" -> {
                            link = fragment.resources.getString(R.string.faq_link_fallback)
                        }
                        "privacy" -> {
                            link = fragment.resources.getString(R.string.privacy_link_fallback)
                        }
                        else -> {
                            link = fragment.resources.getString(R.string.terms_link_fallback)
                        }
                    }
                    fragment.requireActivity().runOnUiThread(DeepLinkNavigator(link, fragment, 1))
                }
                return
    }
}
