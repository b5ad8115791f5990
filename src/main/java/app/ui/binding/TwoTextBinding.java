/*
 * Holds a ConstraintLayout with two text views. The caller supplies the variant number and it is
 * stored as given; getRoot returns the ConstraintLayout whatever the variant.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class TwoTextBinding implements ViewBinding {
    public final int variant;
    public final ConstraintLayout root;
    public final TextView firstText;
    public final TextView secondText;
    public TwoTextBinding(ConstraintLayout constraintLayout, TextView textView, TextView textView2, int i) {
        this.variant = i;
        this.root = constraintLayout;
        this.firstText = textView;
        this.secondText = textView2;
    }
    @Override
    public final View getRoot() {
        return this.root;
    }
}
