/*
 * Pairs a LinearLayout container with its label TextView and returns the container as the
 * binding's root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class HeaderRowBinding implements ViewBinding {
    public final LinearLayout container; public final TextView label;

    public HeaderRowBinding(LinearLayout container, TextView label) {
        this.container = container;
        this.label = label;
    }

    @Override
    public View getRoot() {
        // The container passed to the constructor is the root. The label is expected to sit inside
        // it.
        return container;
    }

}
