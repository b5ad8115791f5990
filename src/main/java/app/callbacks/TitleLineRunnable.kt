/*
 * Decides the icon from the title's rendered line count. TextView reports 0 lines until it has a
 * layout, which is why this work is posted rather than run at once. Only kind 6 does anything, and
 * target must be an ActionDialog whose binding is set, or binding!! throws.
 */
package app.callbacks

import android.widget.ImageView
import android.widget.TextView
import app.dialogs.ActionDialog

/**
 * Posted to the title of an ActionDialog once it is laid out: a title that wraps to more than one
 * line hides the dialog's icon.
 */
class TitleLineRunnable(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            6 -> {
                target as ActionDialog

                val lineCount = (target.binding!!.titleText as TextView).lineCount

                println("Line Count is $lineCount")
                // More than one line hides the icon. Zero or one line shows it.
                if (lineCount > 1) {
                    (target.binding!!.iconView as ImageView).visibility = android.view.View.GONE
                } else {
                    (target.binding!!.iconView as ImageView).visibility = android.view.View.VISIBLE
                }
            }
        }
    }
}
