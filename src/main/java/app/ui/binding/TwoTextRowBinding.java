package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.RootedBinding;

public final class TwoTextRowBinding implements RootedBinding {
    public final int variant;
    public final LinearLayout root;
    public final TextView firstText;
    public final TextView secondText;
    /**
     * The second argument is accepted but never stored; firstText and secondText come from the
     * third and fourth arguments.
     */
    public TwoTextRowBinding(LinearLayout linearLayout, TextView lifecycleTextView, TextView textView, TextView textView2, int i) {
        this.variant = i;
        this.root = linearLayout;
        this.firstText = textView;
        this.secondText = textView2;
    }
    @Override
    public final View getRoot() {
        return this.root;
    }
}
