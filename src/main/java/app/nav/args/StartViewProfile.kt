/*
 * Turns the flags and ids that describe how a profile is opened into arguments for the
 * startViewProfile action: six boolean flags, four ints and the string refId.
 */
package app.nav.args

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R

data class StartViewProfile(
    val sendInvite: Boolean,
    val ownProfile: Boolean,
    val isConnection: Boolean,
    val refId: String,
    val conversationId: Int,
    val isFromInvites: Boolean,
    val isLikedUser: Boolean,
    val replyId: Int,
    val invitesProfilePosition: Int,
    val isFromSelect: Boolean,
    val position: Int,
) : NavDirections {
    override val actionId: Int get() = R.id.startViewProfile

    override val arguments: Bundle get() = Bundle().apply {
        putBoolean("sendInvite", sendInvite)
        putBoolean("ownProfile", ownProfile)
        putBoolean("isConnection", isConnection)
        putString("refId", refId)
        putInt("conversationId", conversationId)
        putBoolean("isFromInvites", isFromInvites)
        putBoolean("isLikedUser", isLikedUser)
        // replyId is the only property whose key differs from its own name, because it is stored
        // as "reply_id".
        putInt("reply_id", replyId)
        putInt("invitesProfilePosition", invitesProfilePosition)
        putBoolean("isFromSelect", isFromSelect)
        putInt("position", position)
    }
}
