/*
 * An underlined clickable span tied to the purchase fragment, in which both kind values take the
 * same branch on click.
 */
package app.ui.subscriptions

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment

class ClickableLinkSpan(
    private val fragment: BuySubscriptionFragment,
    private val kind: Int
) : ClickableSpan() {

    override fun onClick(view: View) {
        // Only accesses the view model; the click has no other effect.
        when (kind) {
            0 -> fragment.getViewModel()
            else -> fragment.getViewModel()
        }
    }

    /**
     * It does not call super, so the link colour the base class would apply is left out and only
     * underlining is set.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = true
    }
}
