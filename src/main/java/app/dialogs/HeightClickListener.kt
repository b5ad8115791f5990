/*
 * Handles the height sheet's buttons. Cancel only dismisses it. Confirm reads both thumbs as whole
 * numbers, wraps them in a Height, passes it to the dialog's setHeight callback and then
 * dismisses.
 */
package app.dialogs

import android.view.View
import app.chat.AppUtils
import com.brirafen.app.data.response.discover.Height

public class HeightClickListener(
    val dialog: HeightPickerSheet,
    action: Int
) : View.OnClickListener {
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
                val min = dialog.binding!!.slider.values[0].toInt()
                val max = dialog.binding!!.slider.values[1].toInt()

                // Unlike the age confirm, the thumb values are passed on without clamping.
                val heightRange = Height(max, min)
                dialog.setHeight.invoke(heightRange)
                dialog.dismiss()
            }
        }
    }
}
