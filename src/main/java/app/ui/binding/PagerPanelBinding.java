/*
 * Holds the pager panel's views as a ViewBinding built from views the caller supplies, with layout
 * doubling as the root that getRoot returns.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of the menu's pager panel: the panel layout, three page-indicator icons and the pager.
 * kind names the layout it was made for.
 */
public final class PagerPanelBinding implements ViewBinding {
    public final View layout;
    public final View iconOne;
    public final View iconTwo;
    public final View iconThree;
    public final View pager;
    public final int kind;

    /**
     * Stores every view untyped as View, so callers cast each one to the widget type they need.
     */
    public PagerPanelBinding(View layout, View iconOne, View iconTwo, View iconThree, View pager, int kind) {
        this.layout = layout;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.pager = pager;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        return layout;
    }
}
