/*
 * Holds a LinearLayout row with an icon and a nested RecyclerView. The variant supplied by the
 * caller is stored, but getRoot returns the LinearLayout for every value.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class RecyclerRowBinding implements ViewBinding {
    public final int variant;
    public final LinearLayout root;
    public final ImageView iconView;
    public final RecyclerView listView;
    /**
     * Stores the views as given; none are looked up here.
     */
    public RecyclerRowBinding(LinearLayout root, ImageView iconView, RecyclerView listView, int variant) {
        this.variant = variant;
        this.root = root;
        this.iconView = iconView;
        this.listView = listView;
    }
    @Override
    public final View getRoot() {
        return this.root;
    }
}
