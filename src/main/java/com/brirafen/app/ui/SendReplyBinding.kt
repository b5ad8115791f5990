/*
 * Holds the send-a-note screen's views, all found by the caller, and adds read-only second names
 * for the reply listeners; each alias returns a constructor field rather than a separate view.
 */
package com.brirafen.app.ui

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.imageview.ShapeableImageView
import com.masoudss.lib.WaveformSeekBar

/**
 * Binding of the send-a-note screen (layout 2131558435): notes left, the three prompt layouts
 * (text, image, audio with its play/pause), the note box and send/close.
 */
class SendReplyBinding(
    private val rootView: ConstraintLayout,
    val txtLink: TextView,
    val closeButton: ImageView,
    val answerTxtBox: EditText,
    val secretTxtLink: RelativeLayout,
    val secretLinkTxt: TextView,
    val sendRepImage: ShapeableImageView,
    val baseView: TextView,
    val gotoSubscriptions: LinearLayout,
    val core: ConstraintLayout,
    val labelsRow: ConstraintLayout,
    val closeSend: ImageView,
    val noteImage: ImageView,
    val parent: LinearLayout,
    val cancelLink: ImageView,
    val body: ConstraintLayout,
    val questionText: TextView,
    val wrapper: ConstraintLayout,
    val firstNoteTxt: TextView,
    val sendAnswerTitle: TextView,
    val waveformSeekBar: WaveformSeekBar
) : ViewBinding {

    /** Names the reply listeners use. */
    val messageInput: EditText get() = answerTxtBox
    /**
     * Play and pause are the noteImage and cancelLink views, so swapping those fields swaps the
     * audio controls.
     */
    val playButton: ImageView get() = noteImage
    val pauseButton: ImageView get() = cancelLink
    /**
     * The root itself, the same object that getRoot returns.
     */
    val mainLayout: ConstraintLayout get() = rootView
    /**
     * These are getters, not copies: each read follows its field, so renaming a field means
     * updating its alias here.
     */
    val headerLayout: ConstraintLayout get() = labelsRow
    val inputLayout: ConstraintLayout get() = wrapper
    /**
     * imageLayout is core and inviteImage is sendRepImage; the prompt layout is the
     * gotoSubscriptions LinearLayout.
     */
    val imageLayout: ConstraintLayout get() = core
    val inviteImage: ShapeableImageView get() = sendRepImage
    val promptLayout: LinearLayout get() = gotoSubscriptions

    override fun getRoot(): ConstraintLayout = rootView
}
