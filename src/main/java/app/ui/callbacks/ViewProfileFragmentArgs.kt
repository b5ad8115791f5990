/*
 * Holds the profile screen's navigation arguments and rebuilds them from a Bundle. The first six
 * arguments are required: fromBundle throws IllegalArgumentException when one is absent, and also
 * when refId is present but null. The last five fall back to defaults. The computed properties are
 * alternate names over the same fields, so they always match them.
 */
package app.ui.callbacks

import android.os.Bundle

public data class ViewProfileFragmentArgs(
    public val sendInvite: Boolean,
    public val ownProfile: Boolean,
    public val isConnection: Boolean,
    public val refId: String,
    public val conversationId: Int,
    public val isFromInvites: Boolean,
    public val isLikedUser: Boolean,
    public val replyId: Int,
    public val invitesProfilePosition: Int,
    public val isFromSelect: Boolean,
    public val position: Int,
) : androidx.navigation.NavArgs {
    // The short names ViewProfileFragment and its helpers read the same arguments by.
    val isChat: Boolean get() = isConnection
    /**
     * isInvite and pendingInvite both read isFromInvites.
     */
    val isInvite: Boolean get() = isFromInvites
    /**
     * isLike and likesReceived both read isLikedUser.
     */
    val isLike: Boolean get() = isLikedUser
    val isSelect: Boolean get() = isFromSelect
    // The own-profile preview hides report, block and the other actions.
    val hideActions: Boolean get() = ownProfile
    /**
     * Equals -1 when no invitesProfilePosition was passed.
     */
    val likeIndex: Int get() = invitesProfilePosition
    /**
     * Equals 0 when no position was passed.
     */
    val selectIndex: Int get() = position
    val likesReceived: Boolean get() = isLikedUser
    val pendingInvite: Boolean get() = isFromInvites
    // Opened from the Likes or Invites list, so acting on the profile goes back to it.
    val navigateBack: Boolean get() = isFromInvites || isLikedUser

    public companion object {
        /**
         * Reads each key in constructor order, checking containsKey first so that absence can be
         * told apart from a stored false or 0.
         */
        @JvmStatic
        public fun fromBundle(bundle: Bundle): ViewProfileFragmentArgs {
            // Lets the Bundle unparcel its values with this app's class loader.
            bundle.classLoader = ViewProfileFragmentArgs::class.java.classLoader
            val __sendInvite : Boolean
            if (bundle.containsKey("sendInvite")) {
                __sendInvite = bundle.getBoolean("sendInvite")
            } else {
                throw IllegalArgumentException("Required argument \"sendInvite\" is missing and does not have an android:defaultValue")
            }
            val __ownProfile : Boolean
            if (bundle.containsKey("ownProfile")) {
                __ownProfile = bundle.getBoolean("ownProfile")
            } else {
                throw IllegalArgumentException("Required argument \"ownProfile\" is missing and does not have an android:defaultValue")
            }
            val __isConnection : Boolean
            if (bundle.containsKey("isConnection")) {
                __isConnection = bundle.getBoolean("isConnection")
            } else {
                throw IllegalArgumentException("Required argument \"isConnection\" is missing and does not have an android:defaultValue")
            }
            // getString returns null both for a missing key and for a stored null, so both cases
            // are rejected separately.
            val __refId : String?
            if (bundle.containsKey("refId")) {
                __refId = bundle.getString("refId")
                if (__refId == null) {
                    throw IllegalArgumentException("Argument \"refId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"refId\" is missing and does not have an android:defaultValue")
            }
            val __conversationId : Int
            if (bundle.containsKey("conversationId")) {
                __conversationId = bundle.getInt("conversationId")
            } else {
                throw IllegalArgumentException("Required argument \"conversationId\" is missing and does not have an android:defaultValue")
            }
            val __isFromInvites : Boolean
            if (bundle.containsKey("isFromInvites")) {
                __isFromInvites = bundle.getBoolean("isFromInvites")
            } else {
                throw IllegalArgumentException("Required argument \"isFromInvites\" is missing and does not have an android:defaultValue")
            }
            val __isLikedUser : Boolean
            if (bundle.containsKey("isLikedUser")) {
                __isLikedUser = bundle.getBoolean("isLikedUser")
            } else {
                __isLikedUser = false
            }
            val __replyId : Int
            // This argument's key is "reply_id", not the property name, so callers must store it
            // under that key.
            if (bundle.containsKey("reply_id")) {
                __replyId = bundle.getInt("reply_id")
            } else {
                __replyId = 0
            }
            val __invitesProfilePosition : Int
            if (bundle.containsKey("invitesProfilePosition")) {
                __invitesProfilePosition = bundle.getInt("invitesProfilePosition")
            } else {
                // Defaults to -1, unlike position, which defaults to 0.
                __invitesProfilePosition = -1
            }
            val __isFromSelect : Boolean
            if (bundle.containsKey("isFromSelect")) {
                __isFromSelect = bundle.getBoolean("isFromSelect")
            } else {
                __isFromSelect = false
            }
            val __position : Int
            if (bundle.containsKey("position")) {
                __position = bundle.getInt("position")
            } else {
                __position = 0
            }
            // The values are passed by position, so this order must match the constructor's
            // parameter order.
            return ViewProfileFragmentArgs(__sendInvite, __ownProfile, __isConnection, __refId,
                    __conversationId, __isFromInvites, __isLikedUser, __replyId,
                    __invitesProfilePosition, __isFromSelect, __position)
        }
    }
}
