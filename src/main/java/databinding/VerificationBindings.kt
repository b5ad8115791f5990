/*
 * Groups the selfie-verification screen's bindings. FragmentVerificationBinding covers the whole
 * screen and nests one VerificationActionsBinding and one VerificationGuidelinesBinding for its
 * action area and photo tips. The nested classes add getters that let the selfie check name the
 * same views by role, and the action binding also finds several views by id under its root on
 * demand.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.brirafen.app.R
import com.google.android.material.imageview.ShapeableImageView

/**
 * Action area of the selfie-verification screen: the take-photo, gallery, confirm/retake, view
 * and out-of-tries states with their buttons.
 */
class VerificationActionsBinding(
    private val rootView: ConstraintLayout,
    val titleText: TextView,
    val confirmLayout: ConstraintLayout,
    val continueText: TextView,
    val galleryLayout: ConstraintLayout,
    val outOfTriesButton: Button,
    val retakeText: TextView,
    val retakeButton: Button,
    val takePhotoButton: Button,
    val takePhotoLayout: ConstraintLayout,
    val outOfTriesLayout: ConstraintLayout,
    val viewLayout: ConstraintLayout
) : ViewBinding {
    /** Retake sits in the confirm area and shows and hides with it. */
    val retakeLayout: ConstraintLayout get() = confirmLayout
    /** The selfie check's states: the confirm area gives way to progress, then success or failure. */
    val instructionsLayout: ConstraintLayout get() = confirmLayout
    /**
     * These getters run findViewById on every read and are typed non-null. An id missing from the
     * layout therefore fails only when the getter is read, not when the binding is built, and
     * repeated reads repeat the search.
     */
    val progressLayout: View get() = rootView.findViewById(R.id.progressLayout)
    val successLayout: View get() = rootView.findViewById(R.id.successLayout)
    val failureLayout: View get() = rootView.findViewById(R.id.failureLayout)
    val retryLayout: View get() = rootView.findViewById(R.id.retryLayout)
    /**
     * The ids must hold Buttons in the layout, because another view type under them fails the cast
     * on read.
     */
    val doneButton: Button get() = rootView.findViewById(R.id.doneButton)
    val retryButton: Button get() = rootView.findViewById(R.id.retryButton)
    val attemptsText: TextView get() = rootView.findViewById(R.id.attemptsText)

    override fun getRoot(): ConstraintLayout = rootView
}

/** The three photo tips under the selfie (pose, face visible, ...). */
class VerificationGuidelinesBinding(
    private val rootView: ConstraintLayout,
    val title: TextView,
    val firstRow: LinearLayout,
    val subtitle: TextView,
    val secondRow: LinearLayout,
    val thirdTipText: TextView,
    val thirdRow: LinearLayout
) : ViewBinding {
    /** The tips as the selfie check's result names them. */
    val checklistLayout: ConstraintLayout get() = rootView
    /**
     * The aliases map the tips by position: the first row and title are face visible, the second
     * row and subtitle are face match, and the third is gesture. Reordering the rows changes which
     * tip each name reaches.
     */
    val faceVisibleRow: LinearLayout get() = firstRow
    val faceMatchRow: LinearLayout get() = secondRow
    val gestureRow: LinearLayout get() = thirdRow
    val faceVisibleText: TextView get() = title
    val faceMatchText: TextView get() = subtitle
    val gestureText: TextView get() = thirdTipText

    override fun getRoot(): ConstraintLayout = rootView
}

/** Binding of the selfie-verification screen. */
class FragmentVerificationBinding(
    private val rootView: ConstraintLayout,
    val logoImage: ImageView,
    val headerBinding: VerificationActionsBinding,
    val profileImage: ShapeableImageView,
    val bannerImage: ShapeableImageView,
    val infoCard: ConstraintLayout,
    val statsCard: ConstraintLayout,
    val usernameText: TextView,
    val tabBar: LinearLayout,
    val thumbnail: ShapeableImageView,
    val actionRow: ConstraintLayout,
    val followersText: TextView,
    val followingText: TextView,
    val footerBinding: VerificationGuidelinesBinding,
    val verifiedBadge: ImageView
) : ViewBinding {
    /**
     * Only the outer root comes back here. The nested bindings keep their own roots, reached
     * through headerBinding.root and footerBinding.root.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
