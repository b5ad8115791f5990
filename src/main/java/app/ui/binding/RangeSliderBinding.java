/*
 * Holds a RelativeLayout root with a RangeSlider and four labels. The variant number comes from
 * the caller and does not change what getRoot returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.slider.RangeSlider;

import androidx.viewbinding.ViewBinding;

public final class RangeSliderBinding implements ViewBinding {
    public final int variant;
    public final RelativeLayout root;
    public final RangeSlider slider;
    public final TextView minLabel;
    public final TextView maxLabel;
    public final TextView valueLabel;
    public final TextView hintLabel;
    /**
     * The four TextViews are taken in the order min, max, value, hint, with the variant last.
     * Swapping two label arguments still compiles but mislabels them.
     */
    public RangeSliderBinding(RelativeLayout root, RangeSlider slider, TextView minLabel, TextView maxLabel, TextView valueLabel, TextView hintLabel, int variant) {
        this.variant = variant;
        this.root = root;
        this.slider = slider;
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;
        this.valueLabel = valueLabel;
        this.hintLabel = hintLabel;
    }
    @Override
    public final View getRoot() {
        return this.root;
    }
}
