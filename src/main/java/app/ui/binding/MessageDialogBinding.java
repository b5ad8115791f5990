/*
 * Holds the message sheet's root, button and text views as a ViewBinding filled in by the caller;
 * getRoot returns the RelativeLayout root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of the one-button message sheet (MessageDialog): the button and the message text.
 * kind names the layout it was made for.
 */
public final class MessageDialogBinding implements ViewBinding {
    public final RelativeLayout root;
    public final TextView button;
    public final TextView secondView;
    public final int kind;

    /**
     * All four values are stored as passed, with no lookup and no null check.
     */
    public MessageDialogBinding(RelativeLayout root, TextView button, TextView secondView, int kind) {
        this.root = root;
        this.button = button;
        this.secondView = secondView;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
