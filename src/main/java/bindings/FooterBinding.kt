/*
 * Holds the help centre screen's views, which the caller has already found, and exposes the root
 * through getRoot. Only the logout row is looked up here, by id, and that happens on every read of
 * btnLogout.
 */
package bindings

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** View binding of help_center_fragment (HelpCenterFragment builds it from its view lookups). */
class FooterBinding(
    private val rootView: RelativeLayout,
    val btnBack: ImageView,
    val rvHelpPageList: RecyclerView,
    val progressBar: ProgressBar,
    val tvRef: TextView,
    val titleText: TextView,
    val tvAppVersion: TextView,
) : ViewBinding {
    /** The logout row (id 2131362293), looked up but not passed by the fragment. */
    val btnLogout: FrameLayout get() = rootView.findViewById(2131362293)

    /**
     * The same layout object passed in as rootView, which btnLogout also searches.
     */
    override fun getRoot(): RelativeLayout = rootView
}
