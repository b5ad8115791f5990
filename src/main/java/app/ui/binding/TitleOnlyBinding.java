/*
 * Binds a title view inside an existing ConstraintLayout root. bind finds the title by id and sets
 * variant 1, and the two constructors cover the other ways to build the binding. getRoot returns
 * rootLayout for every variant.
 */
package app.ui.binding;

import com.brirafen.app.R;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class TitleOnlyBinding implements ViewBinding {
    public final ConstraintLayout rootLayout; public final TextView titleText; public final int variant;

    public TitleOnlyBinding(ConstraintLayout rootLayout, TextView titleText, int variant) {
            this.variant = variant;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }

    public TitleOnlyBinding(ConstraintLayout rootLayout, TextView avatarImage, TextView titleText, TextView metaText) {
        variant = 0;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }

    public static TitleOnlyBinding bind(View rootView) {
        // findChildViewById searches the children of rootView for this id. A null result means the
        // layout has no title view.
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.titleText);
        if (titleText == null) {
          throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.titleText)));
        }
        // rootView must itself be a ConstraintLayout, or this cast throws ClassCastException.
        // Variant 1 marks a binding created through bind.
        return new TitleOnlyBinding((ConstraintLayout) rootView, titleText, 1);
    }

    @Override
    public View getRoot() {
        // Variants 1, 0 and any other value all return the same rootLayout.
        switch (variant) {
            case 1: return rootLayout;
            case 0: return rootLayout;
            default: return rootLayout;
        }
    }

}
