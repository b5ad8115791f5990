/*
 * Click span for the banned screen that calls ProfileBanned.fetchRemoteConfig, passing false when
 * type is 0 and true for any other type.
 */
package app.profile.support

import android.text.style.ClickableSpan
import android.view.View
import com.brirafen.app.ui.profileState.ProfileBanned

class BannedSpanClick(
    private val banned: ProfileBanned,
    private val type: Int
) : ClickableSpan() {
    override fun onClick(view: View) {
        when (type) {
            0 -> ProfileBanned.fetchRemoteConfig(banned, false)
            else -> ProfileBanned.fetchRemoteConfig(banned, true)
        }
    }
}
