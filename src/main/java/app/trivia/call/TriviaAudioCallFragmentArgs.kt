/*
 * Holds the navigation arguments for the trivia audio call screen and rebuilds them from a Bundle.
 * fromBundle reads each key in turn. Seven keys are required and throw IllegalArgumentException
 * when absent, and the rest fall back to defaults. Any string key that is present with a null
 * value throws. The alias properties only re-expose stored fields, and equals and hashCode are
 * written by hand over all fifteen constructor fields.
 */
package app.trivia.call

import android.os.Bundle
import androidx.navigation.NavArgs
import com.brirafen.app.data.response.trivia.Question
import java.util.Arrays

data class TriviaAudioCallFragmentArgs(
    val partnerRefid: String,
    val partnerName: String,
    val partnerAvatar: String,
    val conversationId: String,
    val questionList: Array<Question>,
    val roundNumber: Int,
    val requestId: String,
    val channelName: String,
    val appId: String,
    val token: String,
    val uid: String,
    val isOutgoingCall: Boolean,
    val duration: String,
    val ownAvatar: String,
    val helpText: String,
) : NavArgs {

    // The call screen and its helpers read the arguments under these names.
    val isInitiator: Boolean get() = isOutgoingCall
    /**
     * Each alias is a plain getter, so it always reflects the constructor value and adds no state
     * of its own.
     */
    val matchRef: String get() = partnerRefid
    val matchName: String get() = partnerName
    val matchAvatar: String get() = partnerAvatar
    val questions: Array<Question> get() = questionList
    /**
     * questionCount is the round number passed in, not questions.size, so the two can differ.
     */
    val questionCount: Int get() = roundNumber
    val rtcToken: String get() = token
    val rtcUid: String get() = uid
    /**
     * rtcUid and userUid both return the same uid string.
     */
    val userUid: String get() = uid
    /**
     * partnerStatus returns helpText, which is empty when help_text is absent from the bundle.
     */
    val partnerStatus: String get() = helpText

    override fun equals(other: Any?): Boolean {
        if (other !is TriviaAudioCallFragmentArgs) return false
        // The question array is compared by reference, so two instances holding separate arrays
        // with identical questions are not equal; every other field uses structural ==.
        return partnerRefid == other.partnerRefid &&
                partnerName == other.partnerName &&
                partnerAvatar == other.partnerAvatar &&
                conversationId == other.conversationId &&
                questionList === other.questionList &&
                roundNumber == other.roundNumber &&
                requestId == other.requestId &&
                channelName == other.channelName &&
                appId == other.appId &&
                token == other.token &&
                uid == other.uid &&
                isOutgoingCall == other.isOutgoingCall &&
                duration == other.duration &&
                ownAvatar == other.ownAvatar &&
                helpText == other.helpText
    }

    override fun hashCode(): Int {
        // Combines field hashes in declaration order with the usual multiplier 31; Int overflow
        // simply wraps.
        var result = partnerRefid.hashCode()
        result = 31 * result + partnerName.hashCode()
        result = 31 * result + partnerAvatar.hashCode()
        result = 31 * result + conversationId.hashCode()
        // Arrays.hashCode hashes the array's contents, which stays consistent with equals because
        // instances equal under === share the same array.
        result = 31 * result + Arrays.hashCode(questionList)
        result = 31 * result + roundNumber
        result = 31 * result + requestId.hashCode()
        result = 31 * result + channelName.hashCode()
        result = 31 * result + appId.hashCode()
        result = 31 * result + token.hashCode()
        result = 31 * result + uid.hashCode()
        result = 31 * result + isOutgoingCall.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + ownAvatar.hashCode()
        result = 31 * result + helpText.hashCode()
        return result
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): TriviaAudioCallFragmentArgs {
            // Setting the class loader lets the bundle unmarshal the Parcelable Question entries
            // of questionList with the app's classes.
            bundle.classLoader = TriviaAudioCallFragmentArgs::class.java.classLoader
            val partnerRefid: String
            // Required keys are checked in this order, so the first missing one is the one
            // reported: partner_refid, partner_name and partner_avatar, then later
            // conversation_id, questionList, round_number and request_id.
            if (bundle.containsKey("partner_refid")) {
                partnerRefid = bundle.getString("partner_refid") ?: throw IllegalArgumentException("Argument \"partner_refid\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"partner_refid\" is missing and does not have an android:defaultValue")
            }
            val partnerName: String
            if (bundle.containsKey("partner_name")) {
                partnerName = bundle.getString("partner_name") ?: throw IllegalArgumentException("Argument \"partner_name\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"partner_name\" is missing and does not have an android:defaultValue")
            }
            val partnerAvatar: String
            if (bundle.containsKey("partner_avatar")) {
                partnerAvatar = bundle.getString("partner_avatar") ?: throw IllegalArgumentException("Argument \"partner_avatar\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"partner_avatar\" is missing and does not have an android:defaultValue")
            }
            // channelName, appId, token, uid and duration are optional and default to an empty
            // string when absent, but they still throw if present with a null value. Their keys
            // are camelCase, unlike the snake_case partner keys.
            val channelName: String
            if (bundle.containsKey("channelName")) {
                channelName = bundle.getString("channelName") ?: throw IllegalArgumentException("Argument \"channelName\" is marked as non-null but was passed a null value.")
            } else {
                channelName = ""
            }
            val appId: String
            if (bundle.containsKey("appId")) {
                appId = bundle.getString("appId") ?: throw IllegalArgumentException("Argument \"appId\" is marked as non-null but was passed a null value.")
            } else {
                appId = ""
            }
            val token: String
            if (bundle.containsKey("token")) {
                token = bundle.getString("token") ?: throw IllegalArgumentException("Argument \"token\" is marked as non-null but was passed a null value.")
            } else {
                token = ""
            }
            val uid: String
            if (bundle.containsKey("uid")) {
                uid = bundle.getString("uid") ?: throw IllegalArgumentException("Argument \"uid\" is marked as non-null but was passed a null value.")
            } else {
                uid = ""
            }

            val isOutgoingCall: Boolean
            if (bundle.containsKey("isOutgoingCall")) {
                // getBoolean returns the stored value; when the key is missing, isOutgoingCall
                // defaults to true.
                isOutgoingCall = bundle.getBoolean("isOutgoingCall")
            } else {
                isOutgoingCall = true
            }
            val duration: String
            // duration is kept as text; nothing here parses it.
            if (bundle.containsKey("duration")) {
                duration = bundle.getString("duration") ?: throw IllegalArgumentException("Argument \"duration\" is marked as non-null but was passed a null value.")
            } else {
                duration = ""
            }
            val ownAvatar: String
            if (bundle.containsKey("own_avatar")) {
                ownAvatar = bundle.getString("own_avatar") ?: throw IllegalArgumentException("Argument \"own_avatar\" is marked as non-null but was passed a null value.")
            } else {
                // Unlike the other optional strings, a missing own_avatar falls back to the
                // literal text own_avatar rather than an empty string.
                ownAvatar = "own_avatar"
            }
            val helpText: String
            if (bundle.containsKey("help_text")) {
                helpText = bundle.getString("help_text") ?: throw IllegalArgumentException("Argument \"help_text\" is marked as non-null but was passed a null value.")
            } else {
                helpText = ""
            }

            val conversationId: String
            if (bundle.containsKey("conversation_id")) {
                conversationId = bundle.getString("conversation_id") ?: throw IllegalArgumentException("Argument \"conversation_id\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"conversation_id\" is missing and does not have an android:defaultValue")
            }
            val questionList: Array<Question>
            if (bundle.containsKey("questionList")) {
                // Each Parcelable element is cast to Question, so an element of another type
                // throws ClassCastException; a null array throws IllegalArgumentException.
                @Suppress("DEPRECATION")
                questionList = bundle.getParcelableArray("questionList")?.map { it as Question }?.toTypedArray()
                    ?: throw IllegalArgumentException("Argument \"questionList\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"questionList\" is missing and does not have an android:defaultValue")
            }
            val roundNumber: Int
            if (bundle.containsKey("round_number")) {
                // getInt reads the stored value, yet the key must still be present even though the
                // value is a primitive.
                roundNumber = bundle.getInt("round_number")
            } else {
                throw IllegalArgumentException("Required argument \"round_number\" is missing and does not have an android:defaultValue")
            }
            val requestId: String
            if (bundle.containsKey("request_id")) {
                requestId = bundle.getString("request_id") ?: throw IllegalArgumentException("Argument \"request_id\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"request_id\" is missing and does not have an android:defaultValue")
            }
            // Arguments are positional and mostly Strings, so this list must follow the
            // constructor's declared order; a swap would compile and silently misassign fields.
            return TriviaAudioCallFragmentArgs(
                partnerRefid, partnerName, partnerAvatar,  conversationId,
                questionList, roundNumber, requestId, channelName, appId, token, uid, isOutgoingCall, duration, ownAvatar, helpText)
        }
    }
}
