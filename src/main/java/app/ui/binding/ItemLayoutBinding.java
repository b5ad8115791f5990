/*
 * Binds one of three item layouts to a single set of shared fields, with one constructor and one
 * variant number per layout. Variant 0 has a ConstraintLayout root with an EditText and a
 * WaveformSeekBar; variant 1 has a ConstraintLayout root with two RangeSliders and a ProgressBar;
 * variant 2 has a RelativeLayout root with a Chronometer. The fields are declared as View,
 * ViewGroup, TextView or ImageView, so what a field really holds depends on variant. Code that
 * reads a field must check variant before casting.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.slider.RangeSlider;
import com.masoudss.lib.WaveformSeekBar;

import androidx.viewbinding.ViewBinding;

public final class ItemLayoutBinding implements ViewBinding {
    /**
     * Holds 0, 1 or 2, set by the constructor that built this binding; within this class only
     * getRoot reads it.
     */
    public final int variant;
    /**
     * Holds the RelativeLayout root in variant 2, an ImageView in variant 1 and a RelativeLayout
     * child in variant 0.
     */
    public final View baseView;
    /**
     * Holds the ConstraintLayout root in variants 0 and 1, but an ImageView in variant 2.
     */
    public final View root;
    public final View bottomRow;
    /**
     * Its type depends on the variant: a RangeSlider in 1, an ImageView in 2 and an EditText in 0.
     * secondaryAction likewise holds a RangeSlider, an ImageView or a ShapeableImageView.
     */
    public final View primaryAction;
    public final View secondaryAction;
    public final View contentFrame;
    public final View panelOne;
    public final View panelTwo;
    public final View labelOne;
    public final View labelTwo;
    public final View overlayOne;
    public final View overlayTwo;
    /**
     * Holds a TextView in variant 1, a Chronometer in variant 2 and a WaveformSeekBar in variant
     * 0, so check its runtime type before use.
     */
    public final View timer;
    public final ViewGroup containerOne;
    public final TextView footerText;
    public final TextView headerText;
    public final ViewGroup containerTwo;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;
    /**
     * Variant 1 constructor. Arguments map onto fields by position; for example, the ProgressBar
     * goes to contentFrame and the second RangeSlider to secondaryAction.
     */
    public ItemLayoutBinding(ConstraintLayout rootLayout, TextView viewId2, RangeSlider viewId3, ImageView viewId4, ConstraintLayout viewId5, ImageView viewId6, ImageView viewId7, ImageView viewId8, ImageView viewId9, ConstraintLayout viewId10, TextView viewId11, RangeSlider viewId12, ConstraintLayout viewId13, TextView viewId14, TextView viewId15, TextView viewId16, TextView viewId17, ProgressBar viewId18, TextView viewId19, TextView viewId20, ConstraintLayout viewId21) {
        this.variant = 1;
        this.root = rootLayout;
        this.headerText = viewId2;
        this.primaryAction = viewId3;
        this.iconOne = viewId4;
        this.containerOne = viewId5;
        this.iconTwo = viewId6;
        this.iconThree = viewId7;
        this.iconFour = viewId8;
        this.baseView = viewId9;
        this.containerTwo = viewId10;
        this.footerText = viewId11;
        this.secondaryAction = viewId12;
        this.panelOne = viewId13;
        this.labelOne = viewId14;
        this.labelTwo = viewId15;
        this.overlayOne = viewId16;
        this.overlayTwo = viewId17;
        this.contentFrame = viewId18;
        this.bottomRow = viewId19;
        this.timer = viewId20;
        this.panelTwo = viewId21;
    }
    /**
     * Variant 2 constructor. The RelativeLayout root goes to baseView, not root; root receives an
     * ImageView here, and the Chronometer goes to timer.
     */
    public ItemLayoutBinding(RelativeLayout rootLayout, ImageView viewId12, ImageView viewId2, ImageView viewId3, ImageView viewId4, LinearLayout viewId5, ImageView viewId6, FrameLayout viewId7, RelativeLayout viewId8, LinearLayout viewId9, ImageView viewId10, ImageView viewId11, ImageView viewId13, ImageView viewId14, TextView viewId15, TextView viewId16, ImageView viewId17, FrameLayout viewId18, ImageView viewId19, ImageView viewId20, Chronometer viewId21) {
        this.variant = 2;
        this.baseView = rootLayout;
        this.iconOne = viewId12;
        this.iconTwo = viewId2;
        this.iconThree = viewId3;
        this.iconFour = viewId4;
        this.contentFrame = viewId5;
        this.root = viewId6;
        this.containerOne = viewId7;
        this.containerTwo = viewId8;
        this.bottomRow = viewId9;
        this.panelOne = viewId10;
        this.panelTwo = viewId11;
        this.labelOne = viewId13;
        this.labelTwo = viewId14;
        this.headerText = viewId15;
        this.footerText = viewId16;
        this.overlayOne = viewId17;
        this.overlayTwo = viewId18;
        this.primaryAction = viewId19;
        this.secondaryAction = viewId20;
        this.timer = viewId21;
    }
    /**
     * Variant 0 constructor. The EditText becomes primaryAction, the ShapeableImageView becomes
     * secondaryAction and the WaveformSeekBar becomes timer.
     */
    public ItemLayoutBinding(ConstraintLayout rootLayout, TextView viewId2, ImageView viewId3, EditText viewId4, RelativeLayout viewId5, TextView viewId6, ShapeableImageView viewId7, TextView viewId8, LinearLayout viewId9, ConstraintLayout viewId10, ConstraintLayout viewId11, ImageView viewId12, ImageView viewId13, LinearLayout viewId14, ImageView viewId15, ConstraintLayout viewId16, TextView viewId17, ConstraintLayout viewId18, TextView viewId19, TextView viewId20, WaveformSeekBar viewId21) {
        this.variant = 0;
        this.root = rootLayout;
        this.headerText = viewId2;
        this.iconOne = viewId3;
        this.primaryAction = viewId4;
        this.baseView = viewId5;
        this.footerText = viewId6;
        this.secondaryAction = viewId7;
        this.labelOne = viewId8;
        this.contentFrame = viewId9;
        this.containerOne = viewId10;
        this.containerTwo = viewId11;
        this.iconTwo = viewId12;
        this.iconThree = viewId13;
        this.bottomRow = viewId14;
        this.iconFour = viewId15;
        this.panelOne = viewId16;
        this.labelTwo = viewId17;
        this.panelTwo = viewId18;
        this.overlayOne = viewId19;
        this.overlayTwo = viewId20;
        this.timer = viewId21;
    }
    @Override
    public final View getRoot() {
        // For variant 0 or 1 the root field holds the ConstraintLayout, so that is returned. Any
        // other value, which can only be 2 here, falls through to baseView. Moving a constructor's
        // assignments to root or baseView would make these casts throw ClassCastException.
        int i = this.variant;
        if (i == 0) {
            return (ConstraintLayout) this.root;
        }
        if (i == 1) {
            return (ConstraintLayout) this.root;
        }
        return (RelativeLayout) this.baseView;
    }
}
