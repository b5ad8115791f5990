package app.dialogs

import android.widget.TextView
import f5.a_2
import f5.d_2

public class DistanceSliderListener(val dialog: DistanceDialog) : a_2 {

    /**
     * Values above 50 show "50+ km": 72 shows "50+ km" and 30 shows "30 km".
     */
    override fun a(slider: d_2, value: Float) {
        (dialog.binding!!.distanceLabel as TextView).text = if (value.toInt() > 50) "50+ km" else value.toInt().toString() + " km"
    }
}
