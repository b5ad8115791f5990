/*
 * Static factories that build navigation argument objects and a Hilt view-model factory for
 * fragments. Most methods pass their arguments straight to a constructor. The aliases
 * createUrlState, webViewDirections and newCallSession delegate to createAuthUrl and
 * createStartTriviaAudioCall. The mask-based createConfigState resolves defaults from bit flags,
 * while its named-argument overload relies on Kotlin default values. That overload has no
 * @JvmOverloads, so Java callers must pass every argument.
 */
package app.events

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.nav.args.DefaultState
import app.nav.args.StartTriviaAudioCall
import app.nav.args.StartViewProfile
import app.nav.args.WebView2
import com.brirafen.app.data.response.trivia.Question
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories

abstract class Utils {

    companion object {

        @JvmStatic
        fun createFragmentComponent(
            fragment: Fragment,
            delegateFactory: ViewModelProvider.Factory,
        ): ViewModelProvider.Factory {
            // The fragment's Hilt component supplies the view-model factory; delegateFactory serves
            // view models that are not Hilt view models.
            return DefaultViewModelFactories.getFragmentFactory(fragment, delegateFactory)
        }

        /**
         * Forwards every argument positionally in the order declared here, so reordering either
         * parameter list changes which value lands in which field.
         */
        @JvmStatic
        fun createStartTriviaAudioCall(
            partnerRefid: String,
            partnerName: String,
            partnerAvatar: String,
            conversationId: String,
            questionList: Array<Question>,
            questionIndex: Int,
            requestId: String,
            channelName: String,
            appId: String,
            token: String,
            uid: String,
            isInitiator: Boolean,
            duration: String,
            ownAvatar: String,
            helpText: String
        ): StartTriviaAudioCall = StartTriviaAudioCall(
            partnerRefid,
            partnerName,
            partnerAvatar,
            conversationId,
            questionList,
            questionIndex,
            requestId,
            channelName,
            appId,
            token,
            uid,
            isInitiator,
            duration,
            ownAvatar,
            helpText
        )

        @JvmStatic
        fun createDefaultState(): DefaultState {
            // Always builds the state with its single flag set to false.
            return DefaultState(false)
        }

        /**
         * The two createConfigState overloads differ only in the tenth parameter, Int offset here
         * versus Boolean isFromSelect, and that parameter's type decides which overload a call
         * with all arguments resolves to.
         */
        @JvmStatic
        fun createConfigState(
            isIncoming: Boolean,
            isOutgoing: Boolean,
            isReconnecting: Boolean,
            refId: String,
            type: Int,
            initialState: Boolean,
            value: Boolean,
            position: Int,
            selectedIndex: Int,
            offset: Int,
            defaultsMask: Int,
        ): StartViewProfile {
            // A set bit in defaultsMask replaces the matching argument with its default
            val resolvedValue = if ((defaultsMask and 0x40) != 0) false else value
            // For example, defaultsMask 0x480 sets bits 0x80 and 0x400, so position and offset
            // become 0 while value and selectedIndex keep the passed values; bits below 0x40 are
            // never read.
            val resolvedPosition = if ((defaultsMask and 0x80) != 0) 0 else position
            val resolvedSelectedIndex = if ((defaultsMask and 0x100) != 0) -1 else selectedIndex
            // enabled has no parameter of its own: it is true unless bit 0x200 is set.
            val enabled = (defaultsMask and 0x200) == 0
            val resolvedOffset = if ((defaultsMask and 0x400) != 0) 0 else offset
            return StartViewProfile(
                isIncoming,
                isOutgoing,
                isReconnecting,
                refId,
                type,
                initialState,
                resolvedValue,
                resolvedPosition,
                resolvedSelectedIndex,
                enabled,
                resolvedOffset,
            )
        }


        /**
         * Wraps the url unchanged; createUrlState and webViewDirections both return the result of
         * this method.
         */
        @JvmStatic
        fun createAuthUrl(url: String): WebView2 {
            val args = WebView2(url)
            return args
        }

        /**
         * The call form of the profile directions with named arguments; the trailing ones take the
         * defaults of createConfigState's mask.
         */
        @JvmStatic
        fun createConfigState(
            isUserProfile: Boolean,
            ownProfile: Boolean,
            isFromInvitation: Boolean,
            associatedUserId: String,
            replyId: Int,
            clickedOnRight: Boolean,
            showLockScreen: Boolean = false,
            inviteReplyId: Int = 0,
            clickPosition: Int = -1,
            isFromSelect: Boolean = false,
            position: Int = 0,
        ): StartViewProfile = StartViewProfile(
            isUserProfile, ownProfile, isFromInvitation, associatedUserId, replyId, clickedOnRight,
            showLockScreen, inviteReplyId, clickPosition, isFromSelect, position,
        )

        @JvmStatic
        fun createUrlState(url: String): WebView2 = createAuthUrl(url)

        @JvmStatic
        fun webViewDirections(url: String): WebView2 = createAuthUrl(url)

        /**
         * Reorders the arguments for createStartTriviaAudioCall. conversationId, questionList,
         * roundNo and requestId move ahead of channel, and ownAvatar moves to just before
         * helpText. roundNo becomes questionIndex and isOutgoing becomes isInitiator.
         */
        @JvmStatic
        fun newCallSession(
            partnerRefId: String,
            partnerName: String,
            partnerAvatar: String,
            ownAvatar: String,
            channel: String,
            appId: String,
            token: String,
            uid: String,
            isOutgoing: Boolean,
            duration: String,
            conversationId: String,
            questionList: Array<Question>,
            roundNo: Int,
            requestId: String,
            helpText: String,
        ): StartTriviaAudioCall = createStartTriviaAudioCall(
            partnerRefId, partnerName, partnerAvatar, conversationId, questionList, roundNo, requestId,
            channel, appId, token, uid, isOutgoing, duration, ownAvatar, helpText
        )
    }
}
