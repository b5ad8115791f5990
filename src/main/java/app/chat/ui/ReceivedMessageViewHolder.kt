/*
 * Builds and fills one received-message row. The init block looks up every required child view and
 * either assembles a ReceivedMessageBinding or throws, so binding is complete afterwards.
 * bindMessage sets the text, the bubble background and the time label according to the view type,
 * shows or hides the quoted reply block, and sets the heart icon. The heart's listener, a
 * ClickActionListener of kind 0, shares a drawable ref and this binding with the row, so a click
 * can change the icon in place.
 */
package app.chat.ui

import android.graphics.drawable.Drawable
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
import kotlin.jvm.internal.Ref

class ReceivedMessageViewHolder(val host: ChatAdapter2, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val binding: ReceivedMessageBinding

    init {
        // Resolves the item's child views; the id of the first missing one is reported.
        var missingId = R.id.imageView
        // Stays null unless every lookup succeeds, and missingId holds the id of the lookup that
        // failed.
        var bound: ReceivedMessageBinding? = null
        val imageView = ViewBindings.findChildViewById<ImageView>(itemView, R.id.imageView)
        if (imageView != null) {
            // The item view itself becomes the root, so it must be a ConstraintLayout or this cast
            // throws.
            val root = itemView as ConstraintLayout
            missingId = R.id.captionView
            val captionView = ViewBindings.findChildViewById<TextView>(itemView, R.id.captionView)
            if (captionView != null) {
                missingId = R.id.labelView
                val labelView = ViewBindings.findChildViewById<TextView>(itemView, R.id.labelView)
                if (labelView != null) {
                    // This child must exist, but it is not kept in the binding.
                    missingId = 2131362042
                    if (ViewBindings.findChildViewById<View>(itemView, 2131362042) != null) {
                        missingId = R.id.secondView
                        val secondView = ViewBindings.findChildViewById<ConstraintLayout>(itemView, R.id.secondView)
                        if (secondView != null) {
                            missingId = R.id.valueView
                            val valueView = ViewBindings.findChildViewById<TextView>(itemView, R.id.valueView)
                            if (valueView != null) {
                                missingId = R.id.thirdView
                                val thirdView = ViewBindings.findChildViewById<ConstraintLayout>(itemView, R.id.thirdView)
                                if (thirdView != null) {
                                    missingId = R.id.extraView
                                    val extraView = ViewBindings.findChildViewById<TextView>(itemView, R.id.extraView)
                                    if (extraView != null) {
                                        bound = ReceivedMessageBinding(
                                            root,
                                            imageView,
                                            captionView,
                                            labelView,
                                            secondView,
                                            valueView,
                                            thirdView,
                                            extraView
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if labelView is absent, missingId is R.id.labelView and its resource name
        // appears in the exception message.
        binding = bound ?: throw NullPointerException(
            "Missing required view with ID: " + itemView.resources.getResourceName(missingId)
        )
    }

    fun bindMessage(message: ChatMessage, type: Int) {
        binding.valueView.text = message.content

        (binding.valueView to binding.extraView).apply {
            // Types 7 and 8 show the received bubble with no time, and type 9 also shows the
            // formatted time. Any other type leaves the background and time view as a recycled row
            // had them.
            when (type) {
                7 -> {
                    first.background =
                        host.context.resources.getDrawable(R.drawable.bg_received_message, null)
                    second.visibility = View.GONE
                }

                8 -> {
                    first.background =
                        host.context.resources.getDrawable(R.drawable.bg_received_message, null)
                    second.visibility = View.GONE
                }

                9 -> {
                    first.background =
                        host.context.resources.getDrawable(R.drawable.bg_received_message, null)
                    try {
                        // A null timestampCreated is passed as 0; if formatting throws, the error
                        // is recorded and the time view keeps its previous state.
                        second.text = AppUtils.formatTimeOfDay(
                            message.timestampCreated ?: 0L,
                            message.created_at
                        )
                        second.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        AppUtils.recordException(e)
                        e.printStackTrace()
                    }
                }
            }
        }

        // Only a non-empty previous message shows the quote block; its author label is the partner
        // name when own_message is true and "You" otherwise.
        if (message.previous_message != null && message.previous_message!!.length > 0) {
            binding.secondView.visibility = View.VISIBLE
            val owner = if (message.own_message) host.partnerName else "You"
            binding.labelView.text = owner
            binding.captionView.text = message.previous_message
            // thirdView gets a minimum width of 160 pixels while a quote is shown; otherwise its
            // minimum is reset.
            binding.thirdView.minWidth = 160
        } else {
            binding.thirdView.minWidth = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.secondView.visibility = View.GONE
        }
        // A new ref is made on each bind and shared with the listener below, which overwrites it
        // when the heart is tapped.
        val liked = Ref.ObjectRef<Drawable?>()
        // A null like flag counts as not liked.
        val drawable = if (message.has_receiver_liked?:false) {
            host.context.resources.getDrawable(R.drawable.full_heart, null)
        } else {
            host.context.resources.getDrawable(R.drawable.heart_unselected, null)
        }
        liked.element = drawable
        val view = binding.imageView
        view.setImageDrawable(drawable)
        // Replacing the listener on each bind makes a recycled row act on its current message.
        view.setOnClickListener(ClickActionListener(0,liked,message,host, binding))
    }
}
