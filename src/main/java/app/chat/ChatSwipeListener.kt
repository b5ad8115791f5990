/*
 * Turns the release of a horizontal drag on a chat row into a reply draft. Each touch event
 * updates the callback's suppressNextFlags. On ACTION_UP or ACTION_CANCEL past the threshold, the
 * row's translationX is read from the callback's mView. The ChatFragment's reply summary is then
 * filled from the message at the holder's binding position, and the keyboard is raised. Every path
 * returns false, so the touch is never consumed.
 */
package app.chat

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.brirafen.app.ui.home.ChatFragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class ChatSwipeListener(
    private val viewHolder: SwipeShareCallback,
    private val positionProvider: RecyclerView.ViewHolder
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val isFinished = event.action == MotionEvent.ACTION_CANCEL ||
                event.action == MotionEvent.ACTION_UP
        // True only for the final UP or CANCEL event, and reset to false by every other event.
        viewHolder.suppressNextFlags = isFinished
        if (!isFinished) return false
        val itemView = viewHolder.mView
        // Released after a swipe of at least 100dp: reply to the swiped message
        if (abs(itemView.translationX) < AppUtils.dpToPx(viewHolder.context, 100)) return false
        val position = positionProvider.bindingAdapterPosition
        val chatFragment = viewHolder.swipeControllerActions.target as ChatFragment
        try {
            // bindingAdapterPosition is NO_POSITION (-1) for an unbound row; -1 or an index past
            // the list end throws here, so control goes to the catch before any view changes.
            chatFragment.replyMessage = chatFragment.chatMessages[position]
            val binding = chatFragment.binding
            binding.apply {
                summaryLayout.visibility = View.VISIBLE
                secondaryText.text =
                    if (chatFragment.replyMessage!!.sender_ref_id == chatFragment.chatArgs.ownRefId) "You"
                    else chatFragment.chatArgs.partnerName
                primaryText.text = chatFragment.replyMessage!!.content
                chatFragment.binding.inputField.requestFocus()
                val imm = chatFragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
                imm.showSoftInput(binding.inputField, InputMethodManager.SHOW_IMPLICIT)
            }
        } catch (exception: IndexOutOfBoundsException) {
            // A bad index is only reported and logged with the list size; replyMessage and the
            // summary keep their earlier values.
            AppUtils.recordException(exception)
            Log.e(
                "ChatFragment",
                "Index out of bounds: $position, list size: ${chatFragment.chatMessages.size}",
                exception
            )
        }
        return false
    }
}
