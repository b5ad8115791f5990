/*
 * Binds the onboarding field selector by finding its three required children under the given root
 * and failing at once if any is absent. The root is kept as a plain View, so bind accepts any view
 * type as long as the ids exist beneath it.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.brirafen.app.R

/**
 * Binding of the onboarding field selector: the field's image, its question and the option list.
 */
class FieldSelectorBinding(
    private val rootView: View,
    val imageView3: ImageView,
    val textView: TextView,
    val srecyclerview: RecyclerView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        /** Fails with the resource name of the first required view missing from the layout. */
        fun bind(view: View): FieldSelectorBinding {
            // T is inferred from the matching constructor parameter. A view of another class under
            // that id therefore fails with ClassCastException where the argument is passed, rather
            // than later.
            fun <T : View> find(id: Int): T =
                ViewBindings.findChildViewById(view, id)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return FieldSelectorBinding(view, find(R.id.imageView3), find(R.id.textView), find(R.id.srecyclerview))
        }
    }
}
