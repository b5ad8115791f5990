/*
 * Holds the views of one chat invitation row. The row has alternative blocks for an image with its
 * question, an audio prompt with its waveform, and plain text, plus received and sent content
 * areas and previous and next buttons. The holder decides which blocks to show. This class only
 * keeps the references passed to its constructor and returns root for ViewBinding.
 */
package app.chat.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.imageview.ShapeableImageView
import com.masoudss.lib.WaveformSeekBar

/**
 * The views of one thumbnail_horizontal row (a chat invitation: image, audio prompt or text, with
 * the note under it), as WaveformViewHolder looks them up.
 */
class ThumbnailBinding(
    val root: ConstraintLayout,
    val imageQuestionLayout: RelativeLayout,
    val imageQuestionText: TextView,
    val audioQuestionText: TextView,
    val invitationImage: ShapeableImageView,
    val imageLayout: LinearLayout,
    val invitationLayout: LinearLayout,
    val nextButton: ImageView,
    val previousButton: ImageView,
    val questionText: TextView,
    val messageText: TextView,
    val waveform: WaveformSeekBar,
    val audioPromptLayout: LinearLayout,
    val receivedContentLayout: ConstraintLayout,
    val sentContentLayout: ConstraintLayout,
    val textLayout: LinearLayout,
    val receivedContentText: TextView,
    val sentContentText: TextView
) : ViewBinding {
    override fun getRoot(): View = root
}
