/*
 * Builds the ThumbnailBinding for a chat row by looking up twenty child views in a fixed order,
 * each cast to its expected widget type, and passes seventeen of them with the root
 * ConstraintLayout to the binding. Lookups stop at the first null, and the constructor then throws
 * NullPointerException naming that view's ID, so a layout missing any of these views fails when
 * the holder is created. The binding's waveform field is the seek bar that a PlaybackTimer updates
 * when handed this binding.
 */
package app.chat.ui

import com.brirafen.app.R
import androidx.viewbinding.ViewBindings
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.masoudss.lib.WaveformSeekBar

class WaveformViewHolder(
    val owner: ChatAdapter2,
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {
    val binding: ThumbnailBinding

    init {
        // The ID being looked up is kept so a missing view can be reported by name.
        var id = R.id.questionLayout
        val result: ThumbnailBinding? = run {
            val relativeLayout = ViewBindings.findChildViewById<View>(itemView, id) as RelativeLayout? ?: return@run null
            id = R.id.questionText
            val firstText = ViewBindings.findChildViewById<View>(itemView, id) as TextView? ?: return@run null
            id = 2131362376
            val secondText = ViewBindings.findChildViewById<View>(itemView, id) as TextView? ?: return@run null
            id = R.id.messageImage
            val shapeableImage = ViewBindings.findChildViewById<View>(itemView, id) as ShapeableImageView? ?: return@run null
            id = 2131362378
            val firstRow = ViewBindings.findChildViewById<View>(itemView, id) as LinearLayout? ?: return@run null
            id = 2131362379
            val invitationLayout = ViewBindings.findChildViewById<View>(itemView, id) as LinearLayout? ?: return@run null
            id = 2131362380
            val firstIcon = ViewBindings.findChildViewById<View>(itemView, id) as ImageView? ?: return@run null
            id = R.id.secondIcon
            val secondIcon = ViewBindings.findChildViewById<View>(itemView, id) as ImageView? ?: return@run null
            id = R.id.thirdText
            val thirdText = ViewBindings.findChildViewById<View>(itemView, id) as TextView? ?: return@run null
            id = 2131362383
            val fourthText = ViewBindings.findChildViewById<View>(itemView, id) as TextView? ?: return@run null
            id = R.id.waveformSeekBar
            // The view under this ID must be a WaveformSeekBar; a view of another type here throws
            // ClassCastException instead of the missing-view error.
            val waveform = ViewBindings.findChildViewById<View>(itemView, id) as WaveformSeekBar? ?: return@run null
            id = 2131362385
            // This ConstraintLayout and the FrameLayout after it only need to exist; neither is
            // passed to the binding.
            ViewBindings.findChildViewById<View>(itemView, id) as ConstraintLayout? ?: return@run null
            id = 2131362386
            ViewBindings.findChildViewById<View>(itemView, id) as FrameLayout? ?: return@run null
            id = R.id.firstPanel
            val secondRow = ViewBindings.findChildViewById<View>(itemView, id) as LinearLayout? ?: return@run null
            id = R.id.firstContainer
            val firstSection = ViewBindings.findChildViewById<View>(itemView, id) as ConstraintLayout? ?: return@run null
            id = 2131362454
            val secondSection = ViewBindings.findChildViewById<View>(itemView, id) as ConstraintLayout? ?: return@run null
            id = R.id.secondPanel
            val thirdRow = ViewBindings.findChildViewById<View>(itemView, id) as LinearLayout? ?: return@run null
            id = R.id.thirdPanel
            // fourthRow is looked up and required but not passed to ThumbnailBinding.
            val fourthRow = ViewBindings.findChildViewById<View>(itemView, id) as LinearLayout? ?: return@run null
            id = R.id.fourthText
            val fifthText = ViewBindings.findChildViewById<View>(itemView, id) as TextView? ?: return@run null
            id = R.id.fifthText
            val sixthText = ViewBindings.findChildViewById<View>(itemView, id) as TextView? ?: return@run null
            // The arguments are positional, so their order must match ThumbnailBinding's
            // constructor; the root cast runs only after every lookup succeeds, so a wrong root
            // type throws ClassCastException here.
            ThumbnailBinding(
                itemView as ConstraintLayout,
                relativeLayout, firstText, secondText, shapeableImage, firstRow, invitationLayout,
                firstIcon, secondIcon, thirdText, fourthText, waveform,
                secondRow, firstSection, secondSection, thirdRow,
                fifthText, sixthText
            )
        }
        // This branch runs only when a lookup returned null; getResourceName turns the stored int
        // back into the view's resource name for the message.
        if (result == null) {
            val resourceName = itemView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = result
    }
}
