/*
 * Refuses every text selection action mode in the same way, whatever the kind.
 */
package actions

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/**
 * Selection callback of the OTP inputs (kind 0 OtpErrorView, 1 OtpView): it refuses every action
 * mode, so no copy/paste/select menu ever opens on the code cells.
 */
class HttpRequest(private val kind: Int) : ActionMode.Callback {
    /**
     * Returning false from onCreateActionMode makes the platform abort the mode, so the prepare
     * and click callbacks below are not reached for it.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
    override fun onDestroyActionMode(mode: ActionMode?) {}
}
