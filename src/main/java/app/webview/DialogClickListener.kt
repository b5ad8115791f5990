/*
 * Answers a page's JavaScript dialog when one of its buttons is pressed. The pressed button's
 * which value is ignored, since the kind chosen at construction decides.
 */
package app.webview

import android.content.DialogInterface
import android.webkit.JsResult

/** Buttons of the page's JavaScript dialogs: kind 1 cancels the JsResult, the others confirm it. */
class DialogClickListener(private val result: JsResult, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (kind == 1) result.cancel() else result.confirm()
    }
}
