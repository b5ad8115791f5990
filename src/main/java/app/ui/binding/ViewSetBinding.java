/*
 * Holds one layout's already-found views as final fields, each set once in the constructor, so
 * callers reach the label, slider and two buttons directly. getRoot meets the ViewBinding contract
 * by returning the RelativeLayout at the top of the layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;

/**
 * Binding of the distance sheet (DistanceDialog): a label, a slider and the cancel and confirm
 * buttons. kind names the layout it was made for.
 */
public final class ViewSetBinding implements ViewBinding {
    public final RelativeLayout root;
    public final TextView distanceLabel;
    public final Slider slider;
    public final TextView cancelButton;
    public final TextView confirmButton;
    public final int kind;

    public ViewSetBinding(RelativeLayout root, TextView distanceLabel, Slider slider, TextView cancelButton,
                          TextView confirmButton, int kind) {
        this.root = root;
        this.distanceLabel = distanceLabel;
        this.slider = slider;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        // Returns the exact object passed to the constructor; no view is created or looked up
        // here.
        return root;
    }
}
