/*
 * Builds callbacks for the trivia invite screen, each chosen by an integer kind and given one
 * untyped value. Kind 0 stores whether invites are enabled. The other kinds take an ApiResponse
 * and, on Success, hide the progress bar, then either open a call session or navigate up. The
 * inviteEnabled flag written by kind 0 is state shared with the other kinds: it decides whether
 * any Error result is shown.
 */
package app.trivia.call

import android.view.View
import app.chat.AppUtils
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.trivia.AcceptTriviaRequest
import com.brirafen.app.data.response.trivia.SendTriviaRequest
import app.events.Utils
import app.ui.errors.CommonUtils
import com.brirafen.app.ui.home.trivia.TriviaInviteFragment

// kind: 0 = enabled flag (Boolean), 1 = accept trivia result, 2 = result that navigates back,
// any other value = send trivia result
internal fun TriviaResultHandler(fragment: TriviaInviteFragment, kind: Int): (Any?) -> Unit =
  { value ->
    if (kind == 0) {
      // The cast throws ClassCastException if anything other than a Boolean is passed with kind 0.
      val it = value as Boolean
      fragment.inviteEnabled = it
    } else if (kind == 1) {
      val it = value as ApiResponse<*>
      if (it is ApiResponse.Success) {
        fragment.hideProgressBar()
        // data is force-unwrapped, so a Success with null data throws. A status of false or null
        // leaves the screen where it is, with only the progress bar hidden.
        if ((it.data!! as AcceptTriviaRequest).status == true) {
          val data = it.data as AcceptTriviaRequest
          // Accepting reuses the channel, app id, token and user id from the navigation arguments.
          // It takes the duration, questions, round, request id and help text from the response,
          // and uses senderImage as the own avatar.
          fragment.navController.navigate(
            Utils.newCallSession(
              partnerRefId = fragment.navArgs.partnerRefid,
              partnerName = fragment.navArgs.partnerName,
              partnerAvatar = fragment.navArgs.partnerAvatar,
              ownAvatar = fragment.senderImage,
              channel = fragment.navArgs.channelName,
              appId = fragment.navArgs.appId,
              token = fragment.navArgs.token,
              uid = fragment.navArgs.userId,
              isOutgoing = fragment.navArgs.isOutgoingCall,
              duration = data.agora_details.duration.toString(),
              conversationId = fragment.navArgs.conversationId,
              questionList = data.question_list,
              roundNo = data.round_number,
              requestId = data.request_id.toString(),
              helpText = data.trivia_help_text,
            )
          )
          // Set only on the status-true path; neither Error nor Loading changes it.
          fragment.navigateOnResume = true
        }
      } else if (it is ApiResponse.Error) {
        fragment.hideProgressBar()
        // When inviteEnabled is false, an Error only hides the progress bar and shows nothing.
        if (fragment.inviteEnabled) {
          // A backend error with a non-empty message goes to the layout error display; any other
          // error gets the generic something_went_wrong banner.
          if (it.errorResponse.is_backend_error && !it.errorResponse.message.isNullOrEmpty()) {
            CommonUtils.showConstraintLayoutError(
              fragment.binding.rootView,
              "getRoot(...)",
              it,
              fragment.requireContext(),
              fragment.binding.rootView,
            )
          } else {
            AppUtils.showBannerMessage(
              fragment.requireContext(),
              fragment.binding.rootView,
              fragment.resources.getString(com.brirafen.app.R.string.something_went_wrong),
            )
          }
        }
      } else if (it is ApiResponse.Loading) {
        // Loading only makes extraView visible; no branch in this handler hides it again.
        fragment.binding.extraView.visibility = View.VISIBLE
      }
    } else if (kind == 2) {
      val it = value as ApiResponse<*>
      if (it is ApiResponse.Success) {
        fragment.hideProgressBar()
        // Any Success pops the back stack without looking at its data.
        fragment.navController.navigateUp()
      } else if (it is ApiResponse.Error) {
        fragment.hideProgressBar()
        if (fragment.inviteEnabled) {
          if (it.errorResponse.is_backend_error && !it.errorResponse.message.isNullOrEmpty()) {
            CommonUtils.showConstraintLayoutError(
              fragment.binding.rootView,
              "getRoot(...)",
              it,
              fragment.requireContext(),
              fragment.binding.rootView,
            )
          } else {
            AppUtils.showBannerMessage(
              fragment.requireContext(),
              fragment.binding.rootView,
              fragment.resources.getString(com.brirafen.app.R.string.something_went_wrong),
            )
          }
        }
      } else if (it is ApiResponse.Loading) {
        fragment.binding.extraView.visibility = View.VISIBLE
      }
    } else {
      // Every kind other than 0, 1 and 2 lands here and treats the value as a send response, so
      // kind 3 and kind -1 behave the same.
      val it = value as ApiResponse<*>
      if (it is ApiResponse.Success) {
        fragment.hideProgressBar()
        if ((it.data!! as SendTriviaRequest).status == true) {
          val data = it.data as SendTriviaRequest
          // Unlike the accept path, the channel, app id, token, uid and duration come from the
          // response, and the own avatar comes from navArgs.ownAvatar instead of senderImage.
          fragment.navController.navigate(
            Utils.newCallSession(
              partnerRefId = fragment.navArgs.partnerRefid,
              partnerName = fragment.navArgs.partnerName,
              partnerAvatar = fragment.navArgs.partnerAvatar,
              ownAvatar = fragment.navArgs.ownAvatar,
              channel = data.channel_name,
              appId = data.app_id,
              token = data.agora_token,
              uid = data.uid.toString(),
              isOutgoing = fragment.navArgs.isOutgoingCall,
              duration = data.duration.toString(),
              conversationId = fragment.navArgs.conversationId,
              questionList = data.question_list,
              roundNo = data.round_number,
              requestId = data.request_id.toString(),
              helpText = data.trivia_help_text,
            )
          )
          fragment.navigateOnResume = true
        }
      } else if (it is ApiResponse.Error) {
        fragment.hideProgressBar()
        if (fragment.inviteEnabled) {
          if (it.errorResponse.is_backend_error && !it.errorResponse.message.isNullOrEmpty()) {
            CommonUtils.showConstraintLayoutError(
              fragment.binding.rootView,
              "getRoot(...)",
              it,
              fragment.requireContext(),
              fragment.binding.rootView,
            )
          } else {
            AppUtils.showBannerMessage(
              fragment.requireContext(),
              fragment.binding.rootView,
              fragment.resources.getString(com.brirafen.app.R.string.something_went_wrong),
            )
          }
        }
      } else if (it is ApiResponse.Loading) {
        fragment.binding.extraView.visibility = View.VISIBLE
      }
    }
  }
