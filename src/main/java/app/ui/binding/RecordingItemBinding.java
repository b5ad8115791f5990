/*
 * Holds the views of a recording list item under a RelativeLayout root. The views are several
 * status and thumbnail images, three ConstraintLayout rows, shaped avatar, cover and banner
 * images, name, date and duration texts, a play icon and a Chronometer. The single constructor
 * stores each argument in the field of the same name, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;

public final class RecordingItemBinding implements ViewBinding {
    public final RelativeLayout rootLayout;
    public final ImageView thumbImage;
    public final ImageView badgeImage;
    public final ImageView statusImage;
    public final ImageView flagImage;
    public final ConstraintLayout topRow;
    public final ConstraintLayout middleRow;
    public final ConstraintLayout bottomRow;
    public final ShapeableImageView avatarImage;
    public final ShapeableImageView coverImage;
    public final ShapeableImageView bannerImage;
    public final TextView nameText;
    public final TextView dateText;
    public final TextView durationText;
    public final ImageView playIcon;
    /**
     * Chronometer is the Android widget that shows elapsed time from a base once start is called.
     * The binding keeps only the reference, and callers drive the timing.
     */
    public final Chronometer timer;

    /**
     * Parameters follow the field declaration order one to one. None is checked for null, so a
     * null argument shows up only when a caller uses that field.
     */
    public RecordingItemBinding(RelativeLayout rootLayout, ImageView thumbImage, ImageView badgeImage, ImageView statusImage, ImageView flagImage, ConstraintLayout topRow, ConstraintLayout middleRow, ConstraintLayout bottomRow, ShapeableImageView avatarImage, ShapeableImageView coverImage, ShapeableImageView bannerImage, TextView nameText, TextView dateText, TextView durationText, ImageView playIcon, Chronometer timer) {
        this.rootLayout = rootLayout;
        this.thumbImage = thumbImage;
        this.badgeImage = badgeImage;
        this.statusImage = statusImage;
        this.flagImage = flagImage;
        this.topRow = topRow;
        this.middleRow = middleRow;
        this.bottomRow = bottomRow;
        this.avatarImage = avatarImage;
        this.coverImage = coverImage;
        this.bannerImage = bannerImage;
        this.nameText = nameText;
        this.dateText = dateText;
        this.durationText = durationText;
        this.playIcon = playIcon;
        this.timer = timer;
    }

    @Override
    public View getRoot() {
        // Returns the RelativeLayout passed first to the constructor.
        return rootLayout;
    }

}
