/*
 * Holds a row made of a RelativeLayout root, a divider view and a caption TextView, and returns
 * that root from getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class CaptionRowBinding implements ViewBinding {
    public final TextView caption; public final View divider; public final RelativeLayout rootLayout;

    public CaptionRowBinding(RelativeLayout rootLayout, View divider, TextView caption) {
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.caption = caption;
    }

    @Override
    public View getRoot() {
        // Returns the same RelativeLayout the constructor received, so the root is whatever view
        // the caller built this binding from.
        return rootLayout;
    }

}
