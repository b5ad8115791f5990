/*
 * Holds one preference row's divider, check mark and label as a ViewBinding built from views the
 * caller supplies; getRoot returns the row's RelativeLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of one multi-select preference row (ItemListAdapter type 2): divider, check mark and
 * label.
 */
public final class PreferenceItemBinding implements ViewBinding {
    public final RelativeLayout root;
    public final View divider;
    public final ImageView check;
    public final TextView label;

    /**
     * Nothing is looked up or checked here; the fields are exactly the views passed in.
     */
    public PreferenceItemBinding(RelativeLayout root, View divider, ImageView check, TextView label) {
        this.root = root;
        this.divider = divider;
        this.check = check;
        this.label = label;
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
