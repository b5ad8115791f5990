/*
 * Holds a titled row's RelativeLayout root, a divider view and a caption TextView, and returns the
 * root from getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TitledRowBinding implements ViewBinding {
    public final RelativeLayout rootLayout; public final TextView caption; public final View divider;

    public TitledRowBinding(RelativeLayout rootLayout, View divider, TextView caption) {
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.caption = caption;
    }

    @Override
    public View getRoot() {
        // Returns the RelativeLayout passed to the constructor. divider and caption are reached
        // through their own fields.
        return rootLayout;
    }

}
