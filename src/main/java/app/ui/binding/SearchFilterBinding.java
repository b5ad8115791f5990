/*
 * Gives the search filter sheet typed access to its root, its two range sliders, the labels around
 * them and the rows and icons of the filter list. bind puts the root and the twenty found children
 * into one array and fails on the first missing id. The private constructor then casts each slot
 * to its widget type.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirafen.app.R;

import com.google.android.material.slider.RangeSlider;

/**
 * Binding of the Select search filter sheet (SearchFilterDialog, layout fragment_intro_one): the
 * age and height range sliders with their labels, and the faith/status/country/state rows.
 */
public final class SearchFilterBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final TextView headerText;
    public final RangeSlider primaryAction;
    public final ImageView iconOne;
    public final ConstraintLayout containerOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;
    public final ImageView baseView;
    public final ConstraintLayout containerTwo;
    public final TextView footerText;
    public final RangeSlider secondaryAction;
    public final ConstraintLayout panelOne;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView overlayOne;
    public final TextView overlayTwo;
    public final ProgressBar contentFrame;
    public final TextView bottomRow;
    public final TextView timer;
    public final ConstraintLayout panelTwo;

    /**
     * Unlike the other array-based bindings here, slot 0 is the root itself and the child views
     * start at slot 1.
     */
    private SearchFilterBinding(View[] views) {
        // The root is cast to ConstraintLayout, so bind must be given this sheet's
        // ConstraintLayout root.
        this.rootView = (ConstraintLayout) views[0];
        this.headerText = (TextView) views[1];
        this.primaryAction = (RangeSlider) views[2];
        this.iconOne = (ImageView) views[3];
        this.containerOne = (ConstraintLayout) views[4];
        this.iconTwo = (ImageView) views[5];
        this.iconThree = (ImageView) views[6];
        this.iconFour = (ImageView) views[7];
        this.baseView = (ImageView) views[8];
        this.containerTwo = (ConstraintLayout) views[9];
        this.footerText = (TextView) views[10];
        this.secondaryAction = (RangeSlider) views[11];
        this.panelOne = (ConstraintLayout) views[12];
        this.labelOne = (TextView) views[13];
        this.labelTwo = (TextView) views[14];
        this.overlayOne = (TextView) views[15];
        this.overlayTwo = (TextView) views[16];
        this.contentFrame = (ProgressBar) views[17];
        this.bottomRow = (TextView) views[18];
        this.timer = (TextView) views[19];
        this.panelTwo = (ConstraintLayout) views[20];
    }

    /**
     * Binds the sheet; fails naming the first missing view.
     */
    public static SearchFilterBinding bind(View view) {
        int[] ids = {R.id.headerText, R.id.primaryAction, R.id.iconOne, R.id.containerOne, R.id.iconTwo, R.id.iconThree, R.id.iconFour, R.id.baseView, R.id.containerTwo, R.id.footerText, R.id.secondaryAction, R.id.panelOne, R.id.labelOne, R.id.labelTwo, R.id.overlayOne, R.id.overlayTwo, R.id.contentFrame, R.id.bottomRow, R.id.timer, R.id.panelTwo};
        // One slot longer than ids, because slot 0 holds the root: with twenty ids the array has
        // twenty-one slots, the last being panelTwo at index 20.
        View[] views = new View[ids.length + 1];
        views[0] = view;
        for (int i = 0; i < ids.length; i++) {
            // Child i lands in slot i + 1: headerText, at id index 0, ends up in views[1], and the
            // constructor reads it from there.
            views[i + 1] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i + 1] == null) {
                // The message uses ids[i], not ids[i + 1], because ids has no slot for the root. A
                // missing primaryAction at i = 1 is therefore reported by its own name.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        return new SearchFilterBinding(views);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
