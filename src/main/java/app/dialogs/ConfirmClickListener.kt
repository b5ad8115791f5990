/*
 * Routes a click to the owner's onCancel when action is 0, or to onSendMessage for any other
 * value, after briefly disabling the clicked view.
 */
package app.dialogs

import android.view.View
import app.chat.AppUtils

class ConfirmClickListener(
    private val owner: ImageCompareFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {

            0 -> {
              AppUtils.disableViewBriefly(v)
              owner.onCancel.invoke()
          }

            else -> {
                AppUtils.disableViewBriefly(v)
              owner.onSendMessage.invoke()
          }
        }
    }

}
