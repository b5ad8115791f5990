/*
 * Keeps the distance label matched to the slider. It shows whole km, and "50+ km" for any value
 * above 50.
 */
package app.dialogs

import android.widget.TextView
import com.google.android.material.slider.Slider

public class DistanceSliderListener(val dialog: DistanceDialog) : Slider.OnChangeListener {

    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        (dialog.binding!!.distanceLabel as TextView).text = if (value.toInt() > 50) "50+ km" else value.toInt().toString() + " km"
    }
}
