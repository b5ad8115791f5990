/*
 * Handles the distance sheet's buttons. Cancel only dismisses it. Confirm passes the slider value,
 * truncated to an Int, to the dialog's setDistance callback and then dismisses.
 */
package app.dialogs

import android.view.View
import app.chat.AppUtils
import com.google.android.material.slider.Slider

public class DistanceClickListener(val dialog: DistanceDialog, action: Int) : View.OnClickListener {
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
                dialog.setDistance.invoke((dialog.binding!!.slider as Slider).value.toInt())
                dialog.dismiss()
            }
        }
    }

}
