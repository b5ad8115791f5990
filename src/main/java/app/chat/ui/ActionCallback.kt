/*
 * Serves as a () -> Unit click action. The one-argument constructor leaves target null, which only
 * kinds other than 8 tolerate. Kind 8 checks isAdded so that a sheet no longer attached is not
 * dismissed.
 */
package app.chat.ui

import app.ui.callbacks.MenuFragment

/**
 * A dialog button's action. Most kinds are the empty action of a sheet that only informs (out of
 * calls, out of trivia games, the loading placeholder adapter, "Cancel"); kind 8 closes the
 * Menu's verification-failed sheet.
 */
class ActionCallback(private val target: Any?, private val kind: Int) : () -> Unit {

    constructor(kind: Int) : this(null, kind)

    override fun invoke() {
        when (kind) {
            8 -> {
                val dialog = (target as MenuFragment).photoLimitDialog
                if (dialog.isAdded) {
                    dialog.dismiss()
                }
            }
            else -> Unit
        }
    }
}
