/*
 * Shows a list of strings in a dialog styled with a rounded bottom-sheet theme, under a title text
 * and an icon. The caller sets `items`, `subtitle` (or `title`), `iconRes` and `highlightSuffix`
 * before the view is created. onViewCreated finds the views, stores the binding, shows the title
 * and icon, and attaches an ItemListAdapter of type 0, which reads those properties back from this
 * fragment as rows bind. The binding is held only between onViewCreated and onDestroyView.
 */
package app.dialogs

import com.brirafen.app.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.webview.ClickActionListener
import app.ui.binding.ListDialogBinding

class ListDialogFragment : DialogFragment(R.layout.list_dialog_fragment) {

    /**
     * Non-null only while the view exists. It is cleared in onDestroyView so the destroyed view
     * hierarchy is not kept alive.
     */
    var binding: ListDialogBinding? = null

    var items = listOf<String>()
    var subtitle = ""
    /** The heading shown above the list (same as subtitle). */
    var title: String
        get() = subtitle
        set(value) { subtitle = value }
    /**
     * Drawable resource applied as the title icon's background in onViewCreated.
     */
    var iconRes = 2131230957
    /**
     * When true, the adapter drops the first '@' of each item and grays the text after it.
     */
    var highlightSuffix = false

    var onItemSelected: ((Any?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is built, which DialogFragment does after
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.RoundedBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The superclass inflates the layout passed to the constructor.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            params.width = LinearLayout.LayoutParams.MATCH_PARENT
            // Full width, with the height following the list's content.
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val layout = view as RelativeLayout
        var id = R.id.list
        val list = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, R.id.list) as RecyclerView?
        if (list != null) {
            id = R.id.titleTV
            val titleTV = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, R.id.titleTV) as TextView?
            if (titleTV != null) {
                id = R.id.titleIV
                val titleIV = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, R.id.titleIV) as ImageView?
                if (titleIV != null) {
                    // The root layout is passed twice, and a click listener is attached to the
                    // binding's root-typed view below.
                    val binding = ListDialogBinding(layout, layout, list, titleTV, titleIV, 4)
                    this.binding = binding

                    titleTV.text = subtitle
                    (binding.e as ImageView).setBackgroundResource(iconRes)

                    (binding.d as RecyclerView).apply {
                        layoutManager = LinearLayoutManager(this.context)
                        // Type 0 makes the adapter read `items` and `highlightSuffix` from this
                        // fragment at bind time.
                        adapter = ItemListAdapter(this@ListDialogFragment, 0)
                    }

                    (binding.c as RelativeLayout).setOnClickListener(ClickActionListener(this, 7))
                    return
                }
            }
        }
        // Reached when list, titleTV or titleIV is missing. `id` holds the id of the view that
        // failed.
        throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(id)}"
        )
    }
}
