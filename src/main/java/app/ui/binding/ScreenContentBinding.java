package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.messaging.o_2;

import app.auth.AuthUser;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one screen; getRoot returns the RelativeLayout.
 */
public final class ScreenContentBinding implements ViewBinding {
    public final RelativeLayout root;
    public final o_2 actionOne;
    public final o_2 actionTwo;
    public final o_2 actionThree;
    public final o_2 actionFour;
    public final o_2 detailButton;
    public final o_2 actionSix;
    public final o_2 actionSeven;
    public final AuthUser contentPanel;
    public final TextView titleText;
    public final ImageView coverImage;
    public final TextView captionText;
    public final ImageView thumbnail;
    public final ImageView badgeImage;
    /**
     * Parameter order does not follow field order: the panel comes second and the TextView sits
     * between actionFour and detailButton. Arguments must be matched by position, not by field
     * order.
     */
    public ScreenContentBinding(RelativeLayout relativeLayout, AuthUser contentPanel, o_2 actionOne, o_2 actionTwo, o_2 actionThree, o_2 actionFour, TextView textView, o_2 detailButton, ImageView imageView, TextView textView2, ImageView imageView2, o_2 actionSix, o_2 actionSeven, ImageView imageView3) {
        this.root = relativeLayout;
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
    public final View getRoot() {
        return this.root;
    }
}
