/*
 * Holds every view of a composer screen built on a ConstraintLayout root: toolbar, body and footer
 * rows, buttons, icons, a single text input, option lists, a flex tag cloud, a progress bar and
 * many text labels. It has one constructor that fills each field once, and getRoot gives back the
 * root already typed as ConstraintLayout. Callers reach child widgets through these final fields
 * instead of searching the view tree.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.flexbox.FlexboxLayout;

import androidx.viewbinding.ViewBinding;

public final class ComposerBinding implements ViewBinding {
    /**
     * Every field is final and assigned exactly once by the only constructor, so the binding never
     * changes which view instance a field refers to.
     */
    public final Button sendButton; public final TextView titleText; public final ConstraintLayout toolbarRow; public final ConstraintLayout bodyRow;
    public final ImageView backIcon; public final ConstraintLayout tagRow; public final ConstraintLayout previewRow;
    public final ImageView attachIcon; public final LinearLayout choiceList; public final TextView labelText; public final TextView hintText;
    /**
     * enterUpiId is the only EditText in the binding. It receives the constructor's inputField
     * argument, so code that reads or clears typed input goes through this field.
     */
    public final EditText enterUpiId; public final ConstraintLayout footerRow; public final ConstraintLayout rootLayout;
    public final ConstraintLayout stickerRow; public final ProgressBar loadingBar; public final ConstraintLayout attachmentRow;
    public final TextView unitText; public final ConstraintLayout suggestionRow; public final ConstraintLayout replyRow;
    public final TextView emptyText; public final Button cancelButton; public final TextView errorText;
    public final RelativeLayout overlayLayout; public final LinearLayout optionList; public final TextView valueText;
    public final ImageView emojiIcon; public final TextView subtitleText; public final Button saveButton;
    /**
     * tagCloud is a FlexboxLayout from the flexbox library, which places its children along a line
     * and wraps them onto further lines.
     */
    public final ConstraintLayout hintRow; public final FlexboxLayout tagCloud; public final TextView counterText;
    public final TextView helperText;

    /**
     * Each argument is stored in the field of the same name, except inputField, which goes into
     * enterUpiId. The argument order differs from the field declaration order, so positional
     * callers must follow this signature and not the field list.
     */
    public ComposerBinding(ConstraintLayout rootLayout, ImageView backIcon, Button sendButton, Button cancelButton, Button saveButton, ImageView attachIcon, ImageView emojiIcon, EditText inputField, ConstraintLayout toolbarRow, ConstraintLayout bodyRow, ConstraintLayout footerRow, ConstraintLayout replyRow, ConstraintLayout tagRow, ConstraintLayout suggestionRow, ConstraintLayout attachmentRow, LinearLayout optionList, RelativeLayout overlayLayout, ConstraintLayout hintRow, ConstraintLayout stickerRow, ConstraintLayout previewRow, LinearLayout choiceList, TextView titleText, TextView subtitleText, TextView counterText, TextView errorText, TextView helperText, TextView labelText, TextView valueText, TextView unitText, TextView hintText, FlexboxLayout tagCloud, ProgressBar loadingBar, TextView emptyText) {
        this.rootLayout = rootLayout;
        this.backIcon = backIcon;
        this.sendButton = sendButton;
        this.cancelButton = cancelButton;
        this.saveButton = saveButton;
        this.attachIcon = attachIcon;
        this.emojiIcon = emojiIcon;
        this.enterUpiId = inputField;
        this.toolbarRow = toolbarRow;
        this.bodyRow = bodyRow;
        this.footerRow = footerRow;
        this.replyRow = replyRow;
        this.tagRow = tagRow;
        this.suggestionRow = suggestionRow;
        this.attachmentRow = attachmentRow;
        this.optionList = optionList;
        this.overlayLayout = overlayLayout;
        this.hintRow = hintRow;
        this.stickerRow = stickerRow;
        this.previewRow = previewRow;
        this.choiceList = choiceList;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.counterText = counterText;
        this.errorText = errorText;
        this.helperText = helperText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.unitText = unitText;
        this.hintText = hintText;
        this.tagCloud = tagCloud;
        this.loadingBar = loadingBar;
        this.emptyText = emptyText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

}
