/*
 * Holds one preference row's views as properties fixed at construction: the lock icon, title and
 * value text, under a LinearLayout root that getRoot returns.
 */
package app.ui.callbacks

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * Row binding of the preferences list (layout 2131558571), built by OptionListAdapter.getBinding
 * for viewType 4: the preference name, its value, and a lock icon for locked preferences.
 */
class ItemPreferenceBinding(
    val rootLayout: LinearLayout,
    val lockIcon: ImageView,
    val title: TextView,
    val valueText: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootLayout
}
