/*
 * A dialog that lists (label, selected) pairs under an icon and a title, with a save button. Its
 * data and the save callback come in through the constructor. onCreateView removes the window
 * title, and onStart widens the window to full width with an inset transparent background and a
 * slide-up animation. onViewCreated builds the binding, fills the title and icon, and attaches a
 * vertical list adapter and click handlers. A restored instance dismisses itself at once.
 */
package com.brirafen.app.ui.home.menu

import com.brirafen.app.R
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dialogbinding.ActionDialogBinding
import app.dialogs.ItemListAdapter
import kotlin.Pair
import views.ViewFinder

class PreferenceMultiSelectDialog(
    var iconResId: Int = -1,
    var title: String = "",
    var list: List<Pair<String, Boolean>> = ArrayList(),
    var onSaveClicked: (String, List<Pair<String, Boolean>>) -> Unit = { _, _ -> }
) : DialogFragment(R.layout.preference_selector_list_dialog) {

    /** The rows as ClickHandler (kind 4) toggles them in place; same list as [list]. */
    val items: MutableList<Pair<String, Boolean>>
        get() = (list as? MutableList<Pair<String, Boolean>>) ?: list.toMutableList().also { list = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.RoundedBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        if (dialog != null) {
            // Feature 1 is Window.FEATURE_NO_TITLE. Features must be requested before content is
            // set, which is why this runs before super.onCreateView.
            dialog.window?.requestFeature(1)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    // Holds the binding from onViewCreated until onDestroyView. The binding getter throws
    // NullPointerException outside that span.
    var _binding: ActionDialogBinding? = null
    private val binding get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        // Insets the transparent background by 40 pixels on every side, which leaves a margin
        // around the full-width dialog.
        val insetDrawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 40)

        val dialog = dialog
        if (dialog != null) {
            val window: Window? = dialog.window
            if (window != null) {
                window.setBackgroundDrawable(insetDrawable)

                val params = window.attributes
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                // The edited params are assigned back so the window applies the new width and
                // height.
                window.attributes = params

                window.attributes.windowAnimations = R.style.SlideUpDialogAnimation
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Looks up the layout's views; a missing one is reported by its resource name
        var missingId = 2131362291
        if ((ViewFinder.findChildViewById(2131362291, view) as LinearLayout?) != null) {
            missingId = 2131362789
            val iconView = ViewFinder.findChildViewById(2131362789, view) as ImageView?
            if (iconView != null) {
                // The root must be a RelativeLayout. It is passed to the binding twice, once as
                // the root and once as the container.
                val layout = view as RelativeLayout
                missingId = R.id.listView
                val listView = ViewFinder.findChildViewById(R.id.listView, view) as RecyclerView?
                if (listView != null) {
                    missingId = R.id.titleView
                    val titleView = ViewFinder.findChildViewById(R.id.titleView, view) as TextView?
                    if (titleView != null) {
                        missingId = R.id.progressBar
                        if ((ViewFinder.findChildViewById(R.id.progressBar, view) as ProgressBar?) != null) {
                            missingId = R.id.saveView
                            val saveView = ViewFinder.findChildViewById(R.id.saveView, view) as Button?
                            if (saveView != null) {
                                _binding = ActionDialogBinding(layout, iconView, layout, listView, titleView, saveView, 6)

                                // On recreation the constructor values go back to their defaults
                                // (empty title and list, no-op callback), so a restored dialog
                                // closes itself instead of showing empty data.
                                savedInstanceState?.let { dismiss() }

                                (binding.titleText as TextView).text = title
                                (binding.icon as ImageView).setImageResource(iconResId)

                                (binding.container as RelativeLayout).setOnClickListener(PreferenceMultiSelectDialogClickListener(this, 0))

                                (binding.recyclerView as RecyclerView).apply {
                                    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                                    // With no item animator, rows change without the default
                                    // change animation.
                                    itemAnimator = null
                                    // The adapter gets the dialog itself and reads its rows from
                                    // it.
                                    adapter = ItemListAdapter(this@PreferenceMultiSelectDialog, 2)
                                }

                                (binding.saveButton as Button).setOnClickListener(PreferenceMultiSelectDialogClickListener(this, 1))
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
