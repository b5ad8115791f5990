/*
 * A plain holder with no bind or inflate helper, so every view must be supplied, and rootLayout is
 * both a public property and what getRoot returns. Property names do not reflect view types here:
 * progressBar is a TextView, contentGroup a NestedScrollView and badgeIcon a ConstraintLayout.
 * Code that changes the layout must therefore match each slot by type and position, not by name.
 */
package databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.imageview.ShapeableImageView

/**
 * View binding of the edit-profile screen (2131558511), built by EditProfileFragment from its view
 * lookups: header, section warnings, the photo picker container (actionButton), the hide-name
 * switch (panelLayout), the selfie avatar (secondaryPanel), story and voice-prompt rows, and the
 * loading cover (footerGroup).
 */
class ChatRoomScreenBinding(
    val rootLayout: RelativeLayout,
    val headerLayout: LinearLayout,
    val titleText: TextView,
    val aboutWarning: TextView,
    val itemList: RecyclerView,
    val audioWarning: TextView,
    val imageView: ImageView,
    val cancelIcon: ImageView,
    val actionButton: FragmentContainerView,
    val panelLayout: SwitchCompat,
    val secondaryPanel: ShapeableImageView,
    val contentGroup: NestedScrollView,
    val footerGroup: RelativeLayout,
    val dividerView: TextView,
    val toolbarView: ConstraintLayout,
    val storyNewTag: TextView,
    val storyText: TextView,
    val storyWarning: TextView,
    val constraintRoot: ConstraintLayout,
    val badgeIcon: ConstraintLayout,
    val voicePromptText: TextView,
    val placeholderView: ConstraintLayout,
    val progressBar: TextView,
    val workWarning: TextView,
) : ViewBinding {
    /** The selfie/verification image the screen opens the camera from. */
    val avatarImage: ImageView get() = imageView

    /**
     * Returns the same RelativeLayout exposed as rootLayout, so both names reach one view.
     */
    override fun getRoot(): RelativeLayout = rootLayout
}
