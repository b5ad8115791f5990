/*
 * Binds either of two sheet layouts behind a single type. The public constructor builds the kind 1
 * binding from views the caller has already found, while bind looks up the kind 2 views by id and
 * passes them to the private constructor. Both constructors fill every field and point aliases at
 * the same view, so code can read titleText, leftButton or messageText without knowing which kind
 * it has.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirafen.app.R;

/**
 * Binding of the action sheets. kind 1: ActionDialog's two-button sheet (icon, title, message,
 * left and right buttons), built by the dialog itself. kind 2: the subscription cancel sheet
 * (layout action_dialog), built by {@link #bind(View)}.
 */
public final class ActionDialogBinding implements ViewBinding {
    public final int kind;
    public final View root;
    public final ImageView iconView;
    public final TextView titleText;
    public final TextView messageTv;
    public final TextView leftButton;
    public final TextView rightButton;
    /**
     * In both kinds, messageText, thirdButton and subIcon refer to the same views as messageTv,
     * rightButton and iconView, so writing through one name changes that one view.
     */
    public final TextView messageText;
    public final TextView thirdButton;
    public final View cancelButton;
    public final ImageView subIcon;
    public final View promptLayout;
    public final View cancelLayout;

    public ActionDialogBinding(View root, ImageView iconView, TextView leftButton, TextView messageTv,
                               TextView rightButton, TextView titleText, int kind) {
        this.kind = kind;
        this.root = root;
        this.iconView = iconView;
        this.leftButton = leftButton;
        this.messageTv = messageTv;
        this.rightButton = rightButton;
        this.titleText = titleText;
        this.messageText = messageTv;
        this.thirdButton = rightButton;
        // Kind 1 has no cancel button, prompt layout or cancel layout, so these three fields are
        // null and kind 1 callers must check them before use.
        this.cancelButton = null;
        this.subIcon = iconView;
        this.promptLayout = null;
        this.cancelLayout = null;
    }

    private ActionDialogBinding(View root, ImageView subIcon, TextView titleText, TextView messageText,
                                View promptLayout, TextView leftButton, TextView thirdButton,
                                View cancelButton, View cancelLayout) {
        this.kind = 2;
        this.root = root;
        this.iconView = subIcon;
        this.subIcon = subIcon;
        this.titleText = titleText;
        this.messageTv = messageText;
        this.messageText = messageText;
        this.promptLayout = promptLayout;
        this.leftButton = leftButton;
        this.thirdButton = thirdButton;
        this.rightButton = thirdButton;
        this.cancelButton = cancelButton;
        this.cancelLayout = cancelLayout;
    }

    /**
     * Binds the subscription cancel sheet; fails naming the first missing view.
     */
    public static ActionDialogBinding bind(View view) {
        // The order of ids fixes the indices passed to the private constructor below, so adding or
        // moving an id means changing both places together.
        int[] ids = {R.id.subIcon, R.id.titleText, R.id.messageText, R.id.promptLayout, R.id.leftButton,
                R.id.thirdButton, R.id.cancelButton, R.id.cancelLayout};
        View[] found = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            found[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (found[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // These casts throw ClassCastException if a view with the right id has a different type.
        return new ActionDialogBinding(view, (ImageView) found[0], (TextView) found[1], (TextView) found[2],
                found[3], (TextView) found[4], (TextView) found[5], found[6], found[7]);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
