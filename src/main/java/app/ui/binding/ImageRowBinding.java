/*
 * Holds an image row's RelativeLayout root and ImageView, together with a variant number set
 * either by the caller or fixed at 2 by the second constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ImageRowBinding implements ViewBinding {
    public final int variant; public final RelativeLayout rootLayout; public final ImageView imageView;

    /**
     * variant is taken as given and is not range-checked. getRoot returns rootLayout whatever the
     * value.
     */
    public ImageRowBinding(RelativeLayout rootLayout, ImageView imageView, int variant) {
         this.variant = variant;
        this.rootLayout = rootLayout;
        this.imageView = imageView;
    }

    public ImageRowBinding(RelativeLayout rootLayout, TextView durationText, ImageView imageView) {
         variant = 2;
        this.rootLayout = rootLayout;
        this.imageView = imageView;
    }

    @Override
    public View getRoot() {
        // All branches return rootLayout. For example, variant 0, 1 or 2 each yield the
        // RelativeLayout from the constructor.
        switch (variant) {
            case 0: return rootLayout;
            case 1: return rootLayout;
            default: return rootLayout;
        }
    }

}
