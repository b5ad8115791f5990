package app.chat.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.PlayerBinding
import c1.f0_2
import com.google.android.material.imageview.ShapeableImageView
import com.masoudss.lib.WaveformSeekBar

/**
 * Holds a PlayerBinding built from itemView. Construction fails at once if any expected child view
 * is absent, so the layout and this lookup list must change together.
 */
class WaveformViewHolder(
    val owner: ChatAdapter2,
    itemView: View,
) : f0_2(itemView) {
    val binding: PlayerBinding

    init {
        // The ID being looked up is kept so a missing view can be reported by name.
        var id = 2131362354
        // id is updated before each lookup, so when a lookup gives null, id names the view that
        // was missing. Some views are required to exist but are not passed to the binding.
        val result: PlayerBinding? = run {
            val relativeLayout = D9.e_2.m(id, itemView) as RelativeLayout? ?: return@run null
            id = 2131362355
            val firstText = D9.e_2.m(id, itemView) as TextView? ?: return@run null
            id = 2131362376
            val secondText = D9.e_2.m(id, itemView) as TextView? ?: return@run null
            id = 2131362377
            val shapeableImage = D9.e_2.m(id, itemView) as ShapeableImageView? ?: return@run null
            id = 2131362378
            val firstRow = D9.e_2.m(id, itemView) as LinearLayout? ?: return@run null
            id = 2131362379
            D9.e_2.m(id, itemView) as LinearLayout? ?: return@run null
            id = 2131362380
            val firstIcon = D9.e_2.m(id, itemView) as ImageView? ?: return@run null
            id = 2131362381
            val secondIcon = D9.e_2.m(id, itemView) as ImageView? ?: return@run null
            id = 2131362382
            val thirdText = D9.e_2.m(id, itemView) as TextView? ?: return@run null
            id = 2131362383
            val fourthText = D9.e_2.m(id, itemView) as TextView? ?: return@run null
            id = 2131362384
            val waveform = D9.e_2.m(id, itemView) as WaveformSeekBar? ?: return@run null
            id = 2131362385
            D9.e_2.m(id, itemView) as ConstraintLayout? ?: return@run null
            id = 2131362386
            D9.e_2.m(id, itemView) as FrameLayout? ?: return@run null
            id = 2131362452
            val secondRow = D9.e_2.m(id, itemView) as LinearLayout? ?: return@run null
            id = 2131362453
            val firstSection = D9.e_2.m(id, itemView) as ConstraintLayout? ?: return@run null
            id = 2131362454
            val secondSection = D9.e_2.m(id, itemView) as ConstraintLayout? ?: return@run null
            id = 2131362455
            val thirdRow = D9.e_2.m(id, itemView) as LinearLayout? ?: return@run null
            id = 2131362456
            val fourthRow = D9.e_2.m(id, itemView) as LinearLayout? ?: return@run null
            id = 2131363268
            val fifthText = D9.e_2.m(id, itemView) as TextView? ?: return@run null
            id = 2131363269
            val sixthText = D9.e_2.m(id, itemView) as TextView? ?: return@run null
            // This assumes the item root is a ConstraintLayout. Any other root throws
            // ClassCastException here instead of the missing-view error.
            PlayerBinding(
                itemView as ConstraintLayout,
                relativeLayout, firstText, secondText, shapeableImage, firstRow,
                firstIcon, secondIcon, thirdText, fourthText, waveform,
                secondRow, firstSection, secondSection, thirdRow,
                fourthRow, fifthText, sixthText
            )
        }
        if (result == null) {
            // getResourceName turns the last attempted id into a readable name for the error
            // message.
            val resourceName = itemView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = result
    }
}
