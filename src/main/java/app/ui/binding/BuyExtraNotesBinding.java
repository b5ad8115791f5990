/*
 * Holds the purchase screen's views. All of them are passed in already found, so no lookup or
 * missing-view check happens here.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the extra-notes purchase screen (BuyExtraNotesFragment): the buy button, the back
 * icon, the three plan cards in notesContainer, the "pay via Play Store" link and the progress bar.
 */
public final class BuyExtraNotesBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final Button button;
    public final ImageView imageView;
    /**
     * note1 to note3 are nested PlanItemBinding objects, one for each plan card, passed in whole
     * rather than built here.
     */
    public final PlanItemBinding note1;
    public final PlanItemBinding note2;
    public final PlanItemBinding note3;
    public final ConstraintLayout notesContainer;
    public final TextView textView;
    public final TextView payViaPlayStore;
    public final ProgressBar progressBar;

    public BuyExtraNotesBinding(ConstraintLayout root, Button button, ImageView imageView, PlanItemBinding note1,
                                PlanItemBinding note2, PlanItemBinding note3, ConstraintLayout notesContainer,
                                TextView textView, ProgressBar progressBar) {
        this.root = root;
        this.button = button;
        this.imageView = imageView;
        this.note1 = note1;
        this.note2 = note2;
        this.note3 = note3;
        this.notesContainer = notesContainer;
        this.textView = textView;
        // payViaPlayStore is the same TextView as textView, because the constructor has no
        // separate argument for it; text set through either name appears on that one view.
        this.payViaPlayStore = textView;
        this.progressBar = progressBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        // getRoot returns ConstraintLayout rather than View, so callers get the layout type
        // without a cast.
        return root;
    }
}
