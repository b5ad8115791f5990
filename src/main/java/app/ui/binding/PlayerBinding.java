/*
 * Holds the views of a player screen under a ConstraintLayout root, all passed in already found: a
 * cover image, title and artist text, previous and next buttons, a WaveformSeekBar, and several
 * rows, cards and time labels.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.masoudss.lib.WaveformSeekBar;

import androidx.viewbinding.ViewBinding;

public final class PlayerBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView nextButton;
    public final LinearLayout optionsRow;
    public final ConstraintLayout infoCard;
    public final LinearLayout rightRow;
    public final LinearLayout controlsRow;
    public final TextView progressText;
    public final TextView titleText;
    public final TextView timeElapsed;
    public final ConstraintLayout lyricsCard;
    public final ImageView previousButton;
    public final TextView durationText;
    public final ShapeableImageView coverImage;
    public final TextView artistText;
    public final RelativeLayout playerPanel;
    public final TextView timeTotal;
    public final LinearLayout leftRow;
    public final WaveformSeekBar waveform;
    /**
     * Takes eighteen arguments, many of the same type, assigned by position in an order unlike the
     * field declarations. Of the six TextViews, the first two are titleText and artistText, the
     * next two timeElapsed and timeTotal, and the last two durationText and progressText. The
     * first ImageView is previousButton and the second nextButton. The four LinearLayouts go to
     * controlsRow, optionsRow, leftRow and rightRow in that order, and the two extra
     * ConstraintLayouts go to infoCard, then lyricsCard.
     */
    public PlayerBinding(ConstraintLayout constraintLayout, RelativeLayout relativeLayout, TextView textView, TextView textView2, ShapeableImageView shapeableImageView, LinearLayout linearLayout, ImageView imageView, ImageView imageView2, TextView textView3, TextView textView4, WaveformSeekBar waveformSeekBar, LinearLayout linearLayout2, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, LinearLayout linearLayout3, LinearLayout linearLayout4, TextView textView5, TextView textView6) {
        this.root = constraintLayout;
        this.playerPanel = relativeLayout;
        this.titleText = textView;
        this.artistText = textView2;
        this.coverImage = shapeableImageView;
        this.controlsRow = linearLayout;
        this.previousButton = imageView;
        this.nextButton = imageView2;
        this.timeElapsed = textView3;
        this.timeTotal = textView4;
        this.waveform = waveformSeekBar;
        this.optionsRow = linearLayout2;
        this.infoCard = constraintLayout2;
        this.lyricsCard = constraintLayout3;
        this.leftRow = linearLayout3;
        this.rightRow = linearLayout4;
        this.durationText = textView5;
        this.progressText = textView6;
    }
    /**
     * Returns the ConstraintLayout given first, not playerPanel.
     */
    @Override
    public final View getRoot() {
        return this.root;
    }
}
