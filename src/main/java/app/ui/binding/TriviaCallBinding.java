/*
 * Gives the trivia call screen typed access to its thirty-five views: the layouts for each call
 * phase, the question and answer views, the controls, the status texts, a progress bar and the
 * answer list. bind looks every id up beneath the root in one fixed order and throws on the first
 * miss. The private constructor then casts each array slot by index. The root must be a
 * ConstraintLayout, and it is what getRoot returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirafen.app.R;

/**
 * Binding of the trivia audio call screen (TriviaAudioCallFragment): the pre-call, outgoing and
 * incoming layouts, the question/answer views, the call controls and the status texts.
 */
public final class TriviaCallBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final Button actionButton;
    public final TextView answerCountText;
    public final TextView callDurationText;
    public final TextView feedbackText;
    public final TextView partnerStatusText;
    public final TextView questionCountText;
    public final TextView statusText;
    public final TextView tvQues;
    public final TextView tvTimeLeft;
    public final TextView tvTotalQues;
    public final TextView tvWaiting;
    public final TextView partnerNameOutgoing;
    public final View answersView;
    public final View countdownView;
    public final View loadingView;
    public final View ongoingAudioCallView;
    public final View ongoingControls;
    public final View preCallControls;
    public final View preCallView;
    public final View questionView;
    public final View lnCountdown;
    public final View waitingLayout;
    public final View incomingCallLayout;
    public final View outgoingCallLayout;
    public final View primaryButton;
    public final View secondaryButton;
    public final ImageView localVideoDark;
    public final ImageView remoteVideoDark;
    public final ImageView muteIcon;
    public final ImageView closeImage;
    public final ImageView exitImage;
    public final ImageView actionImage;
    public final ImageView partnerAvatarOutgoing;
    public final ProgressBar progressBar;
    public final RecyclerView answersRecyclerView;

    /**
     * views must come from bind, where slot i holds the view for the i-th id. Each cast checks
     * only the type, not which view it is, so two ids of the same type swapped in the list would
     * silently bind the wrong views.
     */
    private TriviaCallBinding(View root, View[] views) {
        this.root = (ConstraintLayout) root;
        this.actionButton = (Button) views[0];
        this.answerCountText = (TextView) views[1];
        this.callDurationText = (TextView) views[2];
        this.feedbackText = (TextView) views[3];
        this.partnerStatusText = (TextView) views[4];
        this.questionCountText = (TextView) views[5];
        this.statusText = (TextView) views[6];
        this.tvQues = (TextView) views[7];
        this.tvTimeLeft = (TextView) views[8];
        this.tvTotalQues = (TextView) views[9];
        this.tvWaiting = (TextView) views[10];
        this.partnerNameOutgoing = (TextView) views[11];
        // Slots 12 to 25 are kept as plain View, so those ids may point at any widget type; a cast
        // to View always succeeds.
        this.answersView = (View) views[12];
        this.countdownView = (View) views[13];
        this.loadingView = (View) views[14];
        this.ongoingAudioCallView = (View) views[15];
        this.ongoingControls = (View) views[16];
        this.preCallControls = (View) views[17];
        this.preCallView = (View) views[18];
        this.questionView = (View) views[19];
        this.lnCountdown = (View) views[20];
        this.waitingLayout = (View) views[21];
        this.incomingCallLayout = (View) views[22];
        this.outgoingCallLayout = (View) views[23];
        this.primaryButton = (View) views[24];
        this.secondaryButton = (View) views[25];
        // From slot 26 on, the fields are ImageViews, then come the progress bar at 33 and the
        // answer list at 34. Changing the layout type of any of these makes the constructor throw
        // ClassCastException.
        this.localVideoDark = (ImageView) views[26];
        this.remoteVideoDark = (ImageView) views[27];
        this.muteIcon = (ImageView) views[28];
        this.closeImage = (ImageView) views[29];
        this.exitImage = (ImageView) views[30];
        this.actionImage = (ImageView) views[31];
        this.partnerAvatarOutgoing = (ImageView) views[32];
        this.progressBar = (ProgressBar) views[33];
        this.answersRecyclerView = (RecyclerView) views[34];
    }

    /**
     * Binds the screen; fails naming the first missing view.
     */
    public static TriviaCallBinding bind(View view) {
        // Thirty-five ids, matching constructor indices 0 to 34. An id added here without a field
        // leaves its slot unread, and a field added without an id reads past the end of the array.
        int[] ids = {R.id.actionButton, R.id.answerCountText, R.id.callDurationText, R.id.feedbackText, R.id.partnerStatusText, R.id.questionCountText, R.id.statusText, R.id.tvQues, R.id.tvTimeLeft, R.id.tvTotalQues, R.id.tvWaiting, R.id.partnerNameOutgoing, R.id.answersView, R.id.countdownView, R.id.loadingView, R.id.ongoingAudioCallView, R.id.ongoingControls, R.id.preCallControls, R.id.preCallView, R.id.questionView, R.id.lnCountdown, R.id.waitingLayout, R.id.incomingCallLayout, R.id.outgoingCallLayout, R.id.primaryButton, R.id.secondaryButton, R.id.localVideoDark, R.id.remoteVideoDark, R.id.muteIcon, R.id.closeImage, R.id.exitImage, R.id.actionImage, R.id.partnerAvatarOutgoing, R.id.progressBar, R.id.answersRecyclerView};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Lookups run in list order and stop at the first null, so when several views are
            // missing only the earliest in this list is reported.
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // Reached only when every id resolved, so no field of the returned binding is null.
        return new TriviaCallBinding(view, views);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
