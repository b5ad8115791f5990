/*
 * Holds a thumbnail row's RelativeLayout root, icon and two texts. Two constructors take the same
 * views in different argument orders and record which order was used in variant.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ThumbnailRowBinding implements ViewBinding {
    public final RelativeLayout rootLayout; public final ImageView iconImage; public final TextView titleText;
    public final TextView subtitleText; public final int variant;

    /**
     * The icon comes first in this order, and variant is set to 1.
     */
    public ThumbnailRowBinding(RelativeLayout rootLayout, ImageView iconImage, TextView titleText, TextView subtitleText) {
         variant = 1;
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * The icon comes last in this order, and variant is set to 0. Because both signatures have the
     * same types in different positions, a mixed-up argument order will not compile.
     */
    public ThumbnailRowBinding(RelativeLayout rootLayout, TextView titleText, TextView subtitleText, ImageView iconImage) {
        variant = 0;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
    }

    @Override
    public View getRoot() {
        // Both variants return rootLayout, so variant affects nothing here.
        switch (variant) {
            case 0: return rootLayout;
            default: return rootLayout;
        }
    }

}
