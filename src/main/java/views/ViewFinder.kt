/*
 * Static lookup helper that the hand-built bindings call to find their child views.
 */
package views

import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * The hand-built bindings' view lookup: the child of [root] with [id], or null.
 * Same as androidx.viewbinding.ViewBindings.findChildViewById, with the id first.
 */
object ViewFinder {
    /**
     * Only the argument order differs. ViewBindings searches root's children and their subtrees
     * for id, but not root itself.
     */
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)
}
