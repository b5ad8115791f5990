/*
 * Finds the tab icon and badge under a tab's root view and wraps them, failing with the resource
 * name of any missing view.
 */
package com.brirafen.app.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.brirafen.app.R

/** Binding of one home tab's custom view (R.layout.tab_item): its icon and its count badge. */
class TabItemBinding(
    private val rootView: View,
    val tabIcon: ImageView,
    val tabBadge: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View): TabItemBinding {
            // The return type is inferred from the constructor parameter each call fills, so one
            // helper serves both the ImageView and the TextView.
            fun <T : View> find(id: Int): T =
                ViewBindings.findChildViewById(view, id)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return TabItemBinding(view, find(R.id.tabIcon), find(R.id.tabBadge))
        }
    }
}
