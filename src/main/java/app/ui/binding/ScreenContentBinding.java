/*
 * Holds a screen's views under a RelativeLayout root: a pager panel binding, seven included-layout
 * bindings for actions, a title, a caption and three images. getRoot narrows its return type to
 * RelativeLayout, so callers get the root without a cast.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;




import androidx.viewbinding.ViewBinding;

public final class ScreenContentBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final IncludedLayoutBinding actionOne;
    public final IncludedLayoutBinding actionTwo;
    public final IncludedLayoutBinding actionThree;
    public final IncludedLayoutBinding actionFour;
    public final IncludedLayoutBinding detailButton;
    public final IncludedLayoutBinding actionSix;
    public final IncludedLayoutBinding actionSeven;
    /**
     * A nested binding, reached through its own fields rather than as a View.
     */
    public final PagerPanelBinding contentPanel;
    public final TextView titleText;
    public final ImageView coverImage;
    public final TextView captionText;
    public final ImageView thumbnail;
    public final ImageView badgeImage;
    /**
     * The arguments mix views and nested bindings. After the root and panel come four actions,
     * then titleText, detailButton, coverImage, captionText, thumbnail, two more actions and
     * finally badgeImage. This order differs from the field list, so match arguments by position.
     */
    public ScreenContentBinding(RelativeLayout relativeLayout, PagerPanelBinding contentPanel, IncludedLayoutBinding actionOne, IncludedLayoutBinding actionTwo, IncludedLayoutBinding actionThree, IncludedLayoutBinding actionFour, TextView textView, IncludedLayoutBinding detailButton, ImageView imageView, TextView textView2, ImageView imageView2, IncludedLayoutBinding actionSix, IncludedLayoutBinding actionSeven, ImageView imageView3) {
        this.rootView = relativeLayout;
        this.contentPanel = contentPanel;
        this.actionOne = actionOne;
        this.actionTwo = actionTwo;
        this.actionThree = actionThree;
        this.actionFour = actionFour;
        this.titleText = textView;
        this.detailButton = detailButton;
        this.coverImage = imageView;
        this.captionText = textView2;
        this.thumbnail = imageView2;
        this.actionSix = actionSix;
        this.actionSeven = actionSeven;
        this.badgeImage = imageView3;
    }
    @Override
    public final RelativeLayout getRoot() {
        return this.rootView;
    }
}
