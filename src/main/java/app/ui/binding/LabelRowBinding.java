/*
 * Pairs a LinearLayout container with a label TextView and returns the container as the binding's
 * root view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class LabelRowBinding implements ViewBinding {
    public final TextView label; public final LinearLayout container;

    public LabelRowBinding(LinearLayout container, TextView label) {
        this.container = container;
        this.label = label;
    }

    @Override
    public View getRoot() {
        // Returns the LinearLayout given to the constructor, so label is reached through its own
        // field.
        return container;
    }

}
