/*
 * Groups the views of an audio player row that exists in two layouts, both rooted at a
 * RelativeLayout: images, texts, three LinearLayout panels and a WaveformSeekBar. Each constructor
 * stamps a variant number. Several fields are typed View because they hold different widget
 * classes in each variant. getRoot returns rootLayout in both cases, so variant matters only to
 * callers that cast those View fields.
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

public final class WaveformPlayerBinding implements ViewBinding {
    /** Which constructor built this binding. */
    public final int variant;
    public final RelativeLayout rootLayout;
    public final ImageView coverImage;
    public final TextView titleText;
    public final ImageView playImage;
    public final LinearLayout leftPanel;
    public final TextView durationText;
    /**
     * gapView, overlayView and controlsView are ImageViews in variant 0. In variant 1, gapView is
     * a RelativeLayout and the other two are ConstraintLayouts, so check variant before casting
     * them.
     */
    public final View gapView;
    public final LinearLayout centerPanel;
    public final TextView timeText;
    public final ImageView muteIcon;
    public final TextView labelText;
    public final View overlayView;
    public final LinearLayout rightPanel;
    public final TextView infoText;
    public final View controlsView;
    /**
     * footerView is a LinearLayout in variant 0 but a TextView in variant 1.
     */
    public final View footerView;
    /**
     * waveformBar is a WaveformSeekBar from the waveform library and is the same class in both
     * variants.
     */
    public final WaveformSeekBar waveformBar;

    /**
     * Builds variant 0. The arguments follow the field declaration order, and gapView, overlayView
     * and controlsView receive ImageViews.
     */
    public WaveformPlayerBinding(RelativeLayout rootLayout, ImageView coverImage, TextView titleText, ImageView playImage, LinearLayout leftPanel, TextView durationText, ImageView gapView, LinearLayout centerPanel, TextView timeText, ImageView muteIcon, TextView labelText, ImageView overlayView, LinearLayout rightPanel, TextView infoText, ImageView controlsView, LinearLayout footerView, WaveformSeekBar waveformBar) {
        variant = 0;
        this.rootLayout = rootLayout;
        this.coverImage = coverImage;
        this.titleText = titleText;
        this.playImage = playImage;
        this.leftPanel = leftPanel;
        this.durationText = durationText;
        this.gapView = gapView;
        this.centerPanel = centerPanel;
        this.timeText = timeText;
        this.muteIcon = muteIcon;
        this.labelText = labelText;
        this.overlayView = overlayView;
        this.rightPanel = rightPanel;
        this.infoText = infoText;
        this.controlsView = controlsView;
        this.footerView = footerView;
        this.waveformBar = waveformBar;
    }

    /**
     * Builds variant 1. The arguments come in a different order, muteIcon receives a
     * ShapeableImageView, which fits the ImageView field as a subclass, and footerView receives a
     * TextView.
     */
    public WaveformPlayerBinding(RelativeLayout rootLayout, RelativeLayout gapView, TextView titleText, TextView durationText, TextView timeText, ShapeableImageView muteIcon, ImageView coverImage, ImageView playImage, TextView labelText, WaveformSeekBar waveformBar, LinearLayout leftPanel, ConstraintLayout overlayView, LinearLayout centerPanel, LinearLayout rightPanel, ConstraintLayout controlsView, TextView infoText, TextView footerView) {
        variant = 1;
        this.rootLayout = rootLayout;
        this.gapView = gapView;
        this.titleText = titleText;
        this.durationText = durationText;
        this.timeText = timeText;
        this.muteIcon = muteIcon;
        this.coverImage = coverImage;
        this.playImage = playImage;
        this.labelText = labelText;
        this.waveformBar = waveformBar;
        this.leftPanel = leftPanel;
        this.overlayView = overlayView;
        this.centerPanel = centerPanel;
        this.rightPanel = rightPanel;
        this.controlsView = controlsView;
        this.infoText = infoText;
        this.footerView = footerView;
    }

    @Override
    public View getRoot() {
        // Both branches return rootLayout. For example, variant 0 or 1 each give back the
        // RelativeLayout passed first to their constructor.
        switch (variant) {
            case 0: return rootLayout;
            default: return rootLayout;
        }
    }

}
