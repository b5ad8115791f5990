/*
 * Handles the age sheet's cancel and confirm taps. Cancel only closes the sheet. Confirm reads
 * both slider thumbs, clamps them, passes an AgeRange to the dialog's setAge callback and then
 * closes the sheet.
 */
package app.dialogs

import android.view.View
import app.chat.AppUtils
import com.brirafen.app.data.response.discover.AgeRange

public class AgeRangeClickListener(val dialog: AgeRangeDialog, action: Int) : View.OnClickListener {
    val listenerType = action

    override fun onClick(view: View) {
        // 0: cancel, otherwise confirm
        when (listenerType) {
            0 -> {
                AppUtils.disableViewBriefly(view)
                dialog.dismiss()
            }
            else -> {
                AppUtils.disableViewBriefly(view)
                val minAge = if (dialog.binding!!.slider.values[0].toInt() >= 18) dialog.binding!!.slider.values[0].toInt() else 18
                // A top thumb at 56 or above is sent as 100. For example, thumbs at 18 and 60 pass
                // maxAge 100 and minAge 18.
                val maxAge = if (dialog.binding!!.slider.values[1].toInt() >= 56) 100 else dialog.binding!!.slider.values[1].toInt()
                val range = AgeRange(maxAge, minAge)
                dialog.setAge.invoke(range)
                dialog.dismiss()
            }
        }
    }
}
