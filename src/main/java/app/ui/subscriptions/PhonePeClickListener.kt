/*
 * Routes clicks on the PhonePe payment screen to fragment actions by kind, after first passing the
 * clicked view to AppUtils.disableViewBriefly.
 */
package app.ui.subscriptions

import android.view.View
import app.chat.AppUtils
import com.brirafen.app.ui.subscriptions.PhonePeFragment

class PhonePeClickListener(
    private val fragment: PhonePeFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        AppUtils.disableViewBriefly(v)
        when (kind) {
            0 -> fragment.showAppropriateLayout()
            1 -> fragment.resetUpiInput()
            2, 3, 4 -> fragment.loadPaymentParams()
            else -> fragment.resetUpiInput()
        }
    }
}
