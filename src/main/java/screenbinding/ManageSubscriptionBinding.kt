/*
 * Gathers the manage-subscription screen's views into one ViewBinding, so a fragment can reach
 * each of them by field. getRoot hands back the RelativeLayout that holds them all.
 */
package screenbinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * View binding of the manage-subscription layout (2131558519): back arrow, the progress container,
 * the PhonePe cancel text and the unsubscribe text. kind is the layout variant (2 here).
 */
class ManageSubscriptionBinding(
    val rootLayout: RelativeLayout,
    val back: ImageView,
    val progressContainer: LinearLayout,
    val btnCancel: TextView,
    val btnUnsub: TextView,
    val kind: Int,
) : ViewBinding {
    /**
     * Narrows the return type to RelativeLayout, so callers get the concrete root without a cast.
     */
    override fun getRoot(): RelativeLayout = rootLayout
}
