/*
 * Finds the profile screen's thirty-two child views under a constraint root and wraps them;
 * recyclerView is a second name for the imagesRv list, not another view.
 */
package com.brirafen.app.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.brirafen.app.R

/**
 * Binding of the profile screen (layout 2131558733): the card list, the first photos, the sticky
 * header, the like/pass/note/chat actions with their feedback, report and the loading/error views.
 */
class ViewProfileBinding(
    private val rootView: ConstraintLayout,
    val imagesRv: RecyclerView,
    val imgPhoto1: ImageView,
    val imgPhoto2: ImageView,
    val imgPhoto3: ImageView,
    val imgPhoto4: ImageView,
    val stickyHeader: View,
    val txtName: TextView,
    val iconVerified: ImageView,
    val verifiedBadge: View,
    val headerActions: View,
    val btnDots: View,
    val btnClose: View,
    val cardBack: View,
    val cardOptions: View,
    val profileActionLayout: View,
    val passButton: View,
    val noteButton: View,
    val likeButton: View,
    val chatButton: View,
    val navSend: View,
    val navAccept: View,
    val includeBottomNav: View,
    val feedbackRoot: View,
    val actionFeedbackIcon: ImageView,
    val animationOverlay: View,
    val containerSittingAboveBlurView: View,
    val profileContainer: View,
    val profileLayout: View,
    val errorLayout: View,
    val reportButton: View,
    val progressBar: ProgressBar,
    val reportProgressBar: ProgressBar
) : ViewBinding {

    /** The card list, as the scroll and swipe helpers call it. */
    val recyclerView: RecyclerView get() = imagesRv

    /**
     * Returns the same ConstraintLayout that bind casts from its view.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        /** Fails with the resource name of the first required view missing from the layout. */
        fun bind(view: View): ViewProfileBinding {
            // Each call's type comes from the parameter it fills, so one helper covers every view
            // class. A null lookup throws at once with the id's resource name instead of reaching
            // the constructor.
            fun <T : View> find(id: Int): T =
                ViewBindings.findChildViewById(view, id)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Arguments are evaluated left to right, so a root that is not a ConstraintLayout
            // fails before any lookup, and the first missing id in this list is the one reported.
            // Example: if imgPhoto3 is absent, imagesRv, imgPhoto1 and imgPhoto2 are found, the
            // exception names imgPhoto3, and nothing after it is searched. Each position fixes the
            // expected class, so a view of the wrong type fails with ClassCastException at its
            // argument.
            return ViewProfileBinding(
                view as ConstraintLayout,
                find(R.id.imagesRv), find(R.id.imgPhoto1), find(R.id.imgPhoto2), find(R.id.imgPhoto3), find(R.id.imgPhoto4),
                find(R.id.stickyHeader), find(R.id.txtName), find(R.id.iconVerified), find(R.id.verifiedBadge), find(R.id.headerActions),
                find(R.id.btnDots), find(R.id.btnClose), find(R.id.cardBack), find(R.id.cardOptions), find(R.id.profileActionLayout),
                find(R.id.passButton), find(R.id.noteButton), find(R.id.likeButton), find(R.id.chatButton),
                find(R.id.navSend), find(R.id.navAccept), find(R.id.includeBottomNav),
                find(R.id.feedbackRoot), find(R.id.actionFeedbackIcon), find(R.id.animationOverlay),
                find(R.id.containerSittingAboveBlurView), find(R.id.profileContainer), find(R.id.profileLayout), find(R.id.errorLayout),
                find(R.id.reportButton), find(R.id.progressBar), find(R.id.reportProgressBar)
            )
        }
    }
}
