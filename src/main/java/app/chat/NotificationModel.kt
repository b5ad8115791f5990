/*
 * Holds a notification's text, links and avatars, call values such as a token, channel name and
 * app id, and conversation and request references. equals and hashCode are written by hand over
 * all sixteen properties, and toString prints the same set.
 */
package app.chat

class NotificationModel(
    var title: String? = null,
    var message: String? = null,
    val url: String? = null,
    val avatar: String? = null,
    var type: String? = null,
    val ref: String? = null,
    val agoraToken: String? = null,
    val channelName: String? = null,
    val appId: String? = null,
    val firstName: String? = null,
    val receiverAvatar: String? = null,
    val conversationId: String? = null,
    val requestId: String? = null
) {
    /**
     * Always 0, so it adds the same value to every equality check and hash.
     */
    val id = 0
    /**
     * Like title, message and type, uid and duration are mutable yet feed equals and hashCode.
     * Changing any of them while the object is a HashMap key or HashSet element makes it
     * unfindable.
     */
    var uid = 0
    var duration = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is NotificationModel) return false
        val other = other as NotificationModel?
        return id == other!!.id &&
                title == other.title &&
                message == other.message &&
                url == other.url &&
                avatar == other.avatar &&
                type == other.type &&
                ref == other.ref &&
                null == null &&
                agoraToken == other.agoraToken &&
                channelName == other.channelName &&
                uid == other.uid &&
                appId == other.appId &&
                firstName == other.firstName &&
                duration == other.duration &&
                receiverAvatar == other.receiverAvatar &&
                conversationId == other.conversationId &&
                requestId == other.requestId
    }

    /**
     * Each step multiplies the running value by 31 and adds the next field's hash, and null counts
     * as 0. For example, id 0 and title "a" (hash 97) give 31*0+97 = 97 before message is folded
     * in.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (ref?.hashCode() ?: 0)
        result = 31 * result + 0
        result = 31 * result + (agoraToken?.hashCode() ?: 0)
        result = 31 * result + (channelName?.hashCode() ?: 0)
        result = 31 * result + uid
        result = 31 * result + (appId?.hashCode() ?: 0)
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + duration
        result = 31 * result + (receiverAvatar?.hashCode() ?: 0)
        result = 31 * result + (conversationId?.hashCode() ?: 0)
        result = 31 * result + (requestId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NotificationModel(id=$id, title=$title, message=$message, url=$url, avatar=$avatar, type=$type, ref=$ref, actionSpecificData=null, agora_token=$agoraToken, channel_name=$channelName, uid=$uid, app_id=$appId, first_name=$firstName, duration=$duration, receiver_avatar=$receiverAvatar, conversation_id=$conversationId, request_id=$requestId)"
    }
}
