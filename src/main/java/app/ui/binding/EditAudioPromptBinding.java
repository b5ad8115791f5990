/*
 * Collects the views of the voice prompt editor into typed final fields, so the screen reaches
 * them without repeated lookups. bind looks up twenty ids under the given root in a fixed order
 * and stops at the first one it cannot find. It then hands the filled array to the private
 * constructor, which casts each slot by its position. The root itself is the layout that getRoot
 * returns, so it must be a RelativeLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirafen.app.R;
import com.masoudss.lib.WaveformSeekBar;

/**
 * Binding of the voice prompt editor (EditAudioPromptFragment, edit_audio_prompt_fragment): the
 * question, the record panel (rightPanel: placeholder, record button, recording layout with the
 * stop button, the live indicator and the record timer), the preview panel (leftPanel: play and
 * pause buttons, waveform, playback timer), the delete and save actions and the progress overlay.
 */
public final class EditAudioPromptBinding implements ViewBinding {
    public final RelativeLayout rootLayout;
    /** Back arrow. */
    public final ImageView coverImage;
    /** The question being answered. */
    public final TextView timeText;
    /** Starts recording (asks for the microphone first). */
    public final ImageView recordImage;
    /** Stops the running recording. */
    public final ImageView stopImage;
    /** Play button of the preview. */
    public final View gapView;
    /** Pause button of the preview. */
    public final ImageView playImage;
    /** Deletes the recording. */
    public final TextView labelText;
    /** Saves (uploads) the recording. */
    public final TextView titleText;
    /** Progress overlay shown while uploading and saving. */
    public final View centerPanel;
    /** Playback timer of the preview ("0:07 / 0:30"). */
    public final TextView playPauseTimer;
    /** Record timer ("0:07 / 0:30"). */
    public final TextView startStopTimer;
    public final WaveformSeekBar waveformBar;
    /** Recording controls, hidden once the preview shows. */
    public final View footerView;
    public final View controlsView;
    /** Preview panel. */
    public final View leftPanel;
    /** Record panel. */
    public final View rightPanel;
    /** Live recording indicator (animated). */
    public final ImageView muteIcon;
    public final View placeholderView;
    public final View recordButton;
    public final View recordingLayout;

    /**
     * Slot i of views must hold the view for the i-th id in bind's list; for example slot 11 must
     * be the waveform bar, or the cast throws ClassCastException. Adding a view means appending it
     * to both lists at the same index.
     */
    private EditAudioPromptBinding(View root, View[] views) {
        // The cast is unchecked, so binding a root that is not a RelativeLayout fails here with
        // ClassCastException.
        this.rootLayout = (RelativeLayout) root;
        this.coverImage = (ImageView) views[0];
        this.timeText = (TextView) views[1];
        this.recordImage = (ImageView) views[2];
        this.stopImage = (ImageView) views[3];
        this.gapView = views[4];
        this.playImage = (ImageView) views[5];
        this.labelText = (TextView) views[6];
        this.titleText = (TextView) views[7];
        this.centerPanel = views[8];
        this.playPauseTimer = (TextView) views[9];
        this.startStopTimer = (TextView) views[10];
        this.waveformBar = (WaveformSeekBar) views[11];
        this.footerView = views[12];
        this.controlsView = views[13];
        this.leftPanel = views[14];
        this.rightPanel = views[15];
        this.muteIcon = (ImageView) views[16];
        this.placeholderView = views[17];
        this.recordButton = views[18];
        this.recordingLayout = views[19];
    }

    /**
     * Binds the screen; fails naming the first missing view.
     */
    public static EditAudioPromptBinding bind(View view) {
        // The order of this array is the contract with the constructor's indices: waveformBar is
        // at index 11 here and is read from views[11] there.
        int[] ids = {R.id.coverImage, R.id.timeText, R.id.recordImage, R.id.stopImage, R.id.gapView, R.id.playImage, R.id.labelText, R.id.titleText, R.id.centerPanel, R.id.playPauseTimer, R.id.startStopTimer, R.id.waveformBar, R.id.footerView, R.id.controlsView, R.id.leftPanel, R.id.rightPanel, R.id.muteIcon, R.id.placeholderView, R.id.recordButton, R.id.recordingLayout};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // The search covers the descendants of the given root and skips the root itself, so
            // every id must belong to a child view.
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                // getResourceName turns the int id into its full resource name for the message.
                // The loop stops at the first gap, so any later missing views go unreported.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        return new EditAudioPromptBinding(view, views);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}
