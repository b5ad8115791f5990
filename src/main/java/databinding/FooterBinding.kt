/*
 * Holds the report-account screen's views as passed to its constructor, with a ConstraintLayout
 * root. messageInput is only a second name for otherReasonInput, so reading or clearing either
 * affects the same EditText.
 */
package databinding

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Binding of the report-account screen: back, the reasons list with the "other" text box,
 * Report and its spinner.
 */
class FooterBinding(
    private val rootView: ConstraintLayout,
    val backButton: ImageView,
    val contentLayout: LinearLayout,
    val otherReasonInput: EditText,
    val progressBar: ProgressBar,
    val reportButton: Button,
    val reportReasonsRecycler: RecyclerView
) : ViewBinding {

    /** The free-text reason sent with the report. */
    val messageInput: EditText get() = otherReasonInput

    override fun getRoot(): ConstraintLayout = rootView
}
