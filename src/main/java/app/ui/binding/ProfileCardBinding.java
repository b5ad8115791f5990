/*
 * Holds a profile card's views under a ConstraintLayout root: profile, banner and thumbnail
 * images, a logo, a verified badge, stat and info sections, username and follower texts, and a tab
 * bar. It also keeps two nested bindings, headerBinding and footerBinding, for included
 * sub-layouts. The single constructor assigns every field once, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;

public final class ProfileCardBinding implements ViewBinding {
    public final ShapeableImageView thumbnail; public final LinearLayout tabBar; public final ConstraintLayout infoCard;
    /**
     * footerBinding and headerBinding hold other binding objects, not views. Their child views are
     * reached through those bindings, not through fields of this class.
     */
    public final FooterBinding footerBinding; public final ConstraintLayout actionRow; public final ShapeableImageView bannerImage;
    public final TextView followersText; public final ImageView logoImage; public final ConstraintLayout statsCard;
    public final ShapeableImageView profileImage; public final TextView followingText; public final TextView usernameText;
    public final ConstraintLayout rootLayout; public final ImageView verifiedBadge; public final HeaderBinding headerBinding;

    /**
     * Arguments are stored in the fields of the same name, but in an order different from the
     * field declarations. Positional callers must follow this signature, where rootLayout is first
     * and verifiedBadge last.
     */
    public ProfileCardBinding(ConstraintLayout rootLayout, ImageView logoImage, HeaderBinding headerBinding, ShapeableImageView profileImage, ShapeableImageView bannerImage, ConstraintLayout infoCard, ConstraintLayout statsCard, TextView usernameText, LinearLayout tabBar, ShapeableImageView thumbnail, ConstraintLayout actionRow, TextView followersText, TextView followingText, FooterBinding footerBinding, ImageView verifiedBadge) {
        this.rootLayout = rootLayout;
        this.logoImage = logoImage;
        this.headerBinding = headerBinding;
        this.profileImage = profileImage;
        this.bannerImage = bannerImage;
        this.infoCard = infoCard;
        this.statsCard = statsCard;
        this.usernameText = usernameText;
        this.tabBar = tabBar;
        this.thumbnail = thumbnail;
        this.actionRow = actionRow;
        this.followersText = followersText;
        this.followingText = followingText;
        this.footerBinding = footerBinding;
        this.verifiedBadge = verifiedBadge;
    }

    @Override
    public View getRoot() {
        // Returns the ConstraintLayout passed as the first constructor argument. The nested
        // bindings keep their own roots.
        return rootLayout;
    }

}
