/*
 * Holds the preference multi-select dialog's views, passed in whole, together with an Int kind
 * that travels with the binding rather than coming from the layout. getRoot hands back the
 * RelativeLayout given as rootView.
 */
package dialogbinding

import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * View binding of the preference multi-select dialog (2131558683): icon, title, the option list,
 * the save button; container is the root, which dismisses the dialog when tapped outside the card.
 * kind is the layout variant (6 here).
 */
class ActionDialogBinding(
    private val rootView: RelativeLayout,
    val icon: ImageView,
    val container: RelativeLayout,
    val recyclerView: RecyclerView,
    val titleText: TextView,
    val saveButton: Button,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
