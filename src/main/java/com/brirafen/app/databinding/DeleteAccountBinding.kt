/*
 * Holds the delete-account screen's views, all found by the caller, and returns the
 * relative-layout root from getRoot. extraView is not a separate view: it returns progress, so
 * showing or hiding through either name changes the same bar.
 */
package com.brirafen.app.databinding

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * View binding of the delete-account layout (2131558492): back arrow, delete button, the reason
 * list with its free-text field, the progress bar and the PhonePe cancel text.
 */
class DeleteAccountBinding(
    private val rootView: RelativeLayout,
    val imageView: ImageView,
    val secondView: Button,
    val reasonLayout: LinearLayout,
    val reasonList: RecyclerView,
    val edWhyLeaving: EditText,
    val progress: ProgressBar,
    val cancelText: TextView,
) : ViewBinding {
    /** The loading view the response handlers toggle. */
    val extraView: ProgressBar get() = progress

    /**
     * Returns the rootView passed in, not a view found by id.
     */
    override fun getRoot(): RelativeLayout = rootView
}
