/*
 * Handles the result of a note-sending request for one of two screens, chosen by index. On success
 * it logs analytics events keyed first by message type and then by the action string, and may
 * remove the target user from a cached user list. On error it returns the spent note and, if
 * replies are allowed, shows either the backend's message or a generic banner. Loading results are
 * ignored and every path returns Unit.
 */
package app.ui.callbacks

import com.brirafen.app.R
import app.chat.AnalyticsManager
import app.chat.AppUtils
import com.brirafen.app.data.enums.MessageType
import com.brirafen.app.data.model.ApiResponse
import app.ui.errors.CommonUtils
import com.brirafen.app.ui.home.ViewProfileFragment
import java.io.Serializable

/**
 * Index picks the branch and how every other argument is cast: 0 expects a DiscoverFragment, 1 a
 * ViewProfileFragment (the PubNub file-upload branch is ApiResponseHandlerLibraryParts). A mismatched type for the
 * chosen index throws ClassCastException.
 */
class ApiResponseHandler(val index: Int, val userRef: Serializable, val owner: Any, val messageType: Any, val action: Any): (Any?) -> Any? {
    /**
     * For index 0 or 1 the argument is cast to ApiResponse, and any other type throws
     * ClassCastException; any other index skips the cast and does nothing.
     */
    override fun invoke(it: Any?): Any? =
        when (index) {
            0 -> {
                val fragment = owner as DiscoverFragment
                when (val response = it as ApiResponse<*>) {
                    is ApiResponse.Success -> {
                        // On every success the target user is dropped from the cached select list,
                        // but only when that list exists. The inner index shadows the
                        // constructor's index. userRef is cast to String only while comparing, so
                        // an empty list never reaches the cast. If the users list is null, the
                        // position becomes -1.
                        fragment.homeViewModel.selectListResponse?.let { selectListResponse ->
                            val index = selectListResponse.users?.indexOfFirst { user ->
                                user.general_information.ref == userRef as String
                            } ?: -1
                            // For refs [a, b, c] and userRef b, indexOfFirst gives 1 and
                            // removeAt(1) leaves [a, c], with the changed flag set. An unknown ref
                            // gives -1, and neither the list nor the flag changes.
                            if (index != -1) {
                                fragment.homeViewModel.selectUsersChanged = true
                                fragment.homeViewModel.selectListResponse!!.users.removeAt(index)
                            }
                        }
                        // Settle, audio prompt and icebreaker messages all log the same audio-note
                        // event; any message type not listed logs nothing here.
                        when (messageType as MessageType) {
                            MessageType.settle -> {
                                AnalyticsManager.logEvent(
                                    fragment.eventLogger,
                                    "sent_notes_audio"
                                )
                            }

                            MessageType.audio_prompt -> {
                                AnalyticsManager.logEvent(
                                    fragment.eventLogger,
                                    "sent_notes_audio"
                                )
                            }

                            MessageType.icebreaker -> {
                                AnalyticsManager.logEvent(
                                    fragment.eventLogger,
                                    "sent_notes_audio"
                                )
                            }

                            MessageType.image_message -> {
                                AnalyticsManager.logEvent(
                                    fragment.eventLogger,
                                    "sent_notes_photo"
                                )
                            }

                            MessageType.story -> {
                                AnalyticsManager.logEvent(
                                    fragment.eventLogger,
                                    "sent_notes_story"
                                )
                            }
                        }
                        // A second event comes from the action string, matched exactly and
                        // case-sensitively, so a success can log two events; an unlisted action
                        // logs only the message-type event.
                        when (action as String) {
                            "Passed" -> {
                                AnalyticsManager.logEvent(
                                    fragment.eventLogger,
                                    "comment_recent_passes"
                                )
                            }

                            "Requested" -> {
                                AnalyticsManager.logEvent(
                                    fragment.eventLogger,
                                    "comment_your_likes"
                                )
                            }

                            "Discover" -> {
                                AnalyticsManager.logEvent(fragment.eventLogger, "note_sent")
                            }

                            "Select" -> {
                                AnalyticsManager.logEvent(fragment.eventLogger, "select_comment")
                            }

                        }
                    }

                    is ApiResponse.Error -> {
                        // Give back the note that was taken for this request
                        fragment.homeViewModel.ownInfo?.let { ownInfo ->
                            ownInfo.notes_left = ownInfo.notes_left + 1
                        }
                        val errorMessage = response.errorResponse.message

                        // Nothing is shown while replies are disabled, but the note count has
                        // already been restored above.
                        if (fragment.isReplyEnabled) {
                            // The server's own message is shown only when the backend flagged the
                            // error and supplied non-empty text; otherwise the generic
                            // something-went-wrong string is shown in a banner.
                            if (response.errorResponse.is_backend_error && !errorMessage.isNullOrEmpty()) {
                                CommonUtils.showConstraintLayoutError(
                                    fragment.binding.constraintRoot,
                                    "getRoot(...)",
                                    response,
                                    fragment.requireContext(),
                                    fragment.binding.constraintRoot
                                )
                            } else {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(),
                                    fragment.binding.constraintRoot,
                                    fragment.resources.getString(R.string.something_went_wrong)
                                )
                            }
                        }
                    }

                    is ApiResponse.Loading -> Unit
                }
                // This branch yields Unit whatever the response was.
                Unit
            }

            // Follows the same flow as index 0, but for the profile screen. The only difference on
            // success is that the user is removed from the cached discover list, and only for the
            // Select action.
            1 -> {
                val fragment = owner as ViewProfileFragment
                when (val response = it as ApiResponse<*>) {
                    is ApiResponse.Success -> {
                        when (messageType as MessageType) {
                            MessageType.settle -> {
                                AnalyticsManager.logEvent(
                                    fragment.eventLogger,
                                    "sent_notes_audio"
                                )
                            }

                            MessageType.audio_prompt -> {
                                AnalyticsManager.logEvent(
                                    fragment.eventLogger,
                                    "sent_notes_audio"
                                )
                            }

                            MessageType.icebreaker -> {
                                AnalyticsManager.logEvent(
                                    fragment.eventLogger,
                                    "sent_notes_audio"
                                )
                            }

                            MessageType.image_message -> {
                                AnalyticsManager.logEvent(
                                    fragment.eventLogger,
                                    "sent_notes_photo"
                                )
                            }

                            MessageType.story -> {
                                AnalyticsManager.logEvent(
                                    fragment.eventLogger,
                                    "sent_notes_story"
                                )
                            }
                        }
                        when (action as String) {
                            "Passed" -> {
                                AnalyticsManager.logEvent(
                                    fragment.eventLogger,
                                    "comment_recent_passes"
                                )
                            }

                            "Requested" -> {
                                AnalyticsManager.logEvent(
                                    fragment.eventLogger,
                                    "comment_your_likes"
                                )
                            }

                            "Discover" -> {
                                AnalyticsManager.logEvent(fragment.eventLogger, "note_sent")
                            }

                            "Select" -> {
                                AnalyticsManager.logEvent(fragment.eventLogger, "select_comment")
                                // Removal happens after the select event is logged. For refs [a,
                                // b] and userRef b, position 1 is removed and the discover list is
                                // marked changed; a ref that is not found leaves both untouched.
                                fragment.homeViewModel.discoverResponse?.let { discoverResponse ->
                                    val index = discoverResponse.users?.indexOfFirst { user ->
                                        user.general_information.ref == userRef as String
                                    } ?: -1
                                    if (index != -1) {
                                        fragment.homeViewModel.discoverUsersChanged = true
                                        fragment.homeViewModel.discoverResponse!!.users.removeAt(index)
                                    }
                                }
                            }
                        }
                    }

                    is ApiResponse.Error -> {
                        // Give back the note that was taken for this request
                        fragment.homeViewModel.ownInfo?.let { ownInfo ->
                            ownInfo.notes_left = ownInfo.notes_left + 1
                        }
                        val errorMessage = response.errorResponse.message

                        // Errors surface only when canReply is true, and the binding root serves
                        // as both anchor and container for the error view.
                        if (fragment.canReply) {
                            if (response.errorResponse.is_backend_error && !errorMessage.isNullOrEmpty()) {
                                CommonUtils.showConstraintLayoutError(
                                    fragment.binding.root,
                                    "getRoot(...)",
                                    response,
                                    fragment.requireContext(),
                                    fragment.binding.root
                                )
                            } else {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(),
                                    fragment.binding.root,
                                    fragment.resources.getString(R.string.something_went_wrong)
                                )
                            }
                        }
                    }

                    is ApiResponse.Loading -> Unit
                }
                Unit
            }
            else -> Unit
        }
}
