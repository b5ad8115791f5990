/*
 * Builds and fills one sent-message row. As in the received row, init resolves every required
 * child view into a SentMessageBinding, or throws naming the first missing id. bindMessage sets
 * the text, the sent bubble and the time label by view type, and shows or hides the quoted reply
 * block. It shows the like marker only when the receiver has liked the message and attaches no
 * click listener.
 */
package app.chat.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.chat.AppUtils
import com.brirafen.app.R
import com.brirafen.app.data.response.home.chat.ChatMessage

class SentMessageViewHolder(val host: ChatAdapter2, itemView: View) : RecyclerView.ViewHolder(itemView) {

    val binding: SentMessageBinding

    init {
        // Resolves the item's child views; the id of the first missing one is reported.
        var missingId = R.id.imageView
        // Stays null unless every lookup succeeds, and missingId tracks the lookup that failed.
        var bound: SentMessageBinding? = null
        val animationView = ViewBindings.findChildViewById<ImageView>(itemView, R.id.imageView)
        if (animationView != null) {
            // The item view must be a ConstraintLayout, since it becomes the binding root.
            val root = itemView as ConstraintLayout
            missingId = R.id.captionView
            val previousText = ViewBindings.findChildViewById<TextView>(itemView, R.id.captionView)
            if (previousText != null) {
                missingId = R.id.labelView
                val nameText = ViewBindings.findChildViewById<TextView>(itemView, R.id.labelView)
                if (nameText != null) {
                    // This child and the one checked further down must exist, but neither is
                    // stored in the binding.
                    missingId = 2131362042
                    if (ViewBindings.findChildViewById<View>(itemView, 2131362042) != null) {
                        missingId = R.id.previousLayout
                        val previousLayout = ViewBindings.findChildViewById<ConstraintLayout>(itemView, R.id.previousLayout)
                        if (previousLayout != null) {
                            missingId = R.id.valueView
                            val messageText = ViewBindings.findChildViewById<TextView>(itemView, R.id.valueView)
                            if (messageText != null) {
                                missingId = 2131362576
                                if (ViewBindings.findChildViewById<ConstraintLayout>(itemView, 2131362576) != null) {
                                    missingId = R.id.extraView
                                    val timeText = ViewBindings.findChildViewById<TextView>(itemView, R.id.extraView)
                                    if (timeText != null) {
                                        bound = SentMessageBinding(
                                            root,
                                            animationView,
                                            previousText,
                                            nameText,
                                            previousLayout,
                                            messageText,
                                            timeText
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        binding = bound ?: throw NullPointerException(
            "Missing required view with ID: " + itemView.resources.getResourceName(missingId)
        )
    }

    fun bindMessage(message: ChatMessage, type: Int) {
        binding.messageText.text = message.content

        binding.timeText.apply {
            // Types 4 and 5 show the sent bubble without a time, and type 6 adds the formatted
            // time. Other types leave the background and time view untouched.
            when (type) {
                4 -> {
                    binding.messageText.background =
                        host.context.resources.getDrawable(R.drawable.bg_sent_message, null)
                    visibility = View.GONE
                }
                5 -> {
                    binding.messageText.background =
                        host.context.resources.getDrawable(R.drawable.bg_sent_message, null)
                    visibility = View.GONE
                }
                6 -> {
                    binding.messageText.background =
                        host.context.resources.getDrawable(R.drawable.bg_sent_message, null)
                    try {
                        // A null timestampCreated becomes 0; a formatting error is recorded, and
                        // the time view keeps its previous text and visibility.
                        text = AppUtils.formatTimeOfDay(
                            message.timestampCreated ?: 0L,
                            message.created_at
                        )
                        visibility = View.VISIBLE
                    } catch (ex: Exception) {
                        AppUtils.recordException(ex)
                    }
                }
            }
        }

        // A non-empty previous message shows the quote block, labelled "You" when own_message is
        // true and with the partner name otherwise.
        if (message.previous_message != null && message.previous_message!!.length > 0) {
            val previous = binding.previousLayout
            previous.visibility = View.VISIBLE
            val layoutWidth = if (message.own_message) {
                "You"
            } else {
                host.partnerName
            }
            binding.nameText.text = layoutWidth
            binding.previousText.text = message.previous_message
            // Under a quote, the message text gets a 160-pixel minimum width; otherwise the
            // minimum is reset.
            binding.messageText.minWidth = 160
        } else {
            binding.messageText.minWidth = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.previousLayout.visibility = View.GONE
        }


        val animationView = binding.animationView

        // A false or null like flag hides the marker.
        if (message.has_receiver_liked?:false){
            animationView.visibility = View.VISIBLE
        }else{
            animationView.visibility = View.GONE
        }
    }
}
