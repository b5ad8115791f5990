/*
 * Holds the connected dialog's views as a ViewBinding whose LinearLayout root is what getRoot
 * returns. It has no bind method, so the caller finds every view itself and passes it in, and each
 * field stays fixed from construction on.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of the "Connected" match dialog (ImageCompareFragment). The field names follow the
 * caller: c is the cancel text, d the own photo, e the send-message button.
 */
public final class ConnectedDialogBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView c;
    public final ImageView d;
    public final ImageView image;
    public final Button e;
    public final int kind;

    /**
     * Takes the views exactly as given, with no lookup and no null check, so a null argument
     * surfaces only when a caller touches that field.
     */
    public ConnectedDialogBinding(LinearLayout root, TextView c, ImageView d, ImageView image, Button e, int kind) {
        this.root = root;
        this.c = c;
        this.d = d;
        this.image = image;
        this.e = e;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
