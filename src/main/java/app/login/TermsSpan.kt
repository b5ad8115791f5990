/*
 * Clickable text span on the login screen. Kind 0 calls LoginFragment.fetchRemoteConfig with
 * false, any other kind calls it with true, and every kind draws the span underlined.
 */
package app.login

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.brirafen.app.ui.login.LoginFragment

class TermsSpan(private val fragment: LoginFragment, private val kind: Int) : ClickableSpan() {
    override fun onClick(view: View) {
        when (kind) {
            0 -> LoginFragment.fetchRemoteConfig(fragment, false)
            else -> LoginFragment.fetchRemoteConfig(fragment, true)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        when (kind) {
            0 -> ds.setUnderlineText(true)
            else -> ds.setUnderlineText(true)
        }
    }
}
