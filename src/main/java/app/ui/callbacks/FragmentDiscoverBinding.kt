/*
 * Holds one screen's views as constructor properties, so fragment and delegate code reach each
 * view through a field. Every property is positional and many share a type (eleven ImageViews,
 * three Buttons, four LinearLayouts), so swapping two such arguments compiles but binds the wrong
 * views. The four computed properties only give second names to existing views and hold no state
 * of their own. getRoot returns the ConstraintLayout that the ViewBinding contract treats as the
 * layout's root.
 */
package app.ui.callbacks

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ui.binding.IncludedLayoutBinding

/**
 * View binding of the Discover tab's layout (2131558508), built by hand in
 * DiscoverFragment.onViewCreated in the constructor's argument order. noProfilesLayout is the
 * included no-profiles block; checkView, separatorView, toolbarView and badgeIcon hold the photos
 * DiscoverCallback preloads.
 */
class FragmentDiscoverBinding(
    val constraintRoot: ConstraintLayout,
    val primaryButton: Button,
    val errorLayout: LinearLayout,
    val animationContainer: FrameLayout,
    val actionAnimationImage: ImageView,
    val backButton: ImageView,
    val nameText: TextView,
    val likeButton: ImageView,
    val menuButton: ImageView,
    val passButton: ImageView,
    val verifiedBadge: ImageView,
    val checkView: ImageView,
    val separatorView: ImageView,
    val inactiveOverlay: LinearLayout,
    val loadingLayout: LinearLayout,
    val reloadButton: Button,
    val toolbarView: ImageView,
    val actionButtonsLayout: RelativeLayout,
    val recyclerView: RecyclerView,
    val progressBar: ProgressBar,
    val retryButton: Button,
    val discoverPausedLayout: LinearLayout,
    val badgeIcon: ImageView,
    val noProfilesLayout: IncludedLayoutBinding
) : ViewBinding {
    // The toolbar views by the names DiscoverActionsDelegate swaps them by when the first card
    // scrolls away (the same swap DiscoverFragment does for a reply).
    val badgeView: ImageView get() = menuButton
    /**
     * Each getter reads its backing property on every call, so it returns the very same view as
     * the primary name.
     */
    val placeholderView: ImageView get() = backButton
    val titleText: TextView get() = nameText
    val dividerView: ImageView get() = verifiedBadge

    override fun getRoot(): ConstraintLayout = constraintRoot
}
