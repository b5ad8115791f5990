/*
 * Holds the photo review screen's views under a LinearLayout root, built straight from constructor
 * arguments with no bind helper. The names do not follow the view types: container is an ImageView
 * and content is the FragmentContainerView, so code that hosts the gallery must use content.
 */
package com.brirafen.app.ui.profileState

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding

/**
 * Binding of the photo review screen (layout 2131558544): attempts counter, e-mail link, the
 * flagged-photo gallery's container, title, card, submit, spinner and the take-a-selfie image.
 */
class FragmentBinding(
    private val rootView: LinearLayout,
    val attemptsText: TextView,
    val emailText: TextView,
    val content: FragmentContainerView,
    val titleText: TextView,
    val card: ConstraintLayout,
    val submitButton: Button,
    val progressBar: ProgressBar,
    val container: ImageView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
