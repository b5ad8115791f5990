/*
 * Holds the two-button sheet's title and buttons as typed fields. bind finds the three text views
 * under the given root, one after another, and either returns a binding holding all three or
 * throws naming the first id it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirafen.app.R;

/**
 * Binding of the two-button sheet (MessageSheet2, layout message_sheet2): the topic title and the
 * left and right buttons.
 */
public final class MessageSheet2Binding implements ViewBinding {
    public final View root;
    public final TextView topicTitle;
    public final TextView leftButton;
    public final TextView rightButton;

    /**
     * Public as well, for callers that already hold the views; this path skips the null checks
     * that bind performs.
     */
    public MessageSheet2Binding(View root, TextView topicTitle, TextView leftButton, TextView rightButton) {
        this.root = root;
        this.topicTitle = topicTitle;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
    }

    /**
     * Fails naming the first missing view, like generated view bindings.
     */
    public static MessageSheet2Binding bind(View view) {
        // Each id is written to missingId before its search. So if the title is found but the left
        // button is not, the message names R.id.leftButton.
        int missingId = R.id.topicTitle;
        TextView topicTitle = ViewBindings.findChildViewById(view, R.id.topicTitle);
        if (topicTitle != null) {
            missingId = R.id.leftButton;
            TextView leftButton = ViewBindings.findChildViewById(view, R.id.leftButton);
            if (leftButton != null) {
                missingId = R.id.rightButton;
                TextView rightButton = ViewBindings.findChildViewById(view, R.id.rightButton);
                if (rightButton != null) {
                    return new MessageSheet2Binding(view, topicTitle, leftButton, rightButton);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
