/*
 * Holds the list dialog's views as a ViewBinding filled in by the caller. The RelativeLayout root
 * is what getRoot returns, and kind is stored as a plain number.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of the list dialog (ListDialogFragment). The field names follow the callers: c is the
 * layout that closes the dialog on click, d the option list, e the title icon.
 */
public final class ListDialogBinding implements ViewBinding {
    public final RelativeLayout root;
    public final RelativeLayout c;
    public final RecyclerView d;
    public final TextView titleText;
    public final ImageView e;
    public final int kind;

    /**
     * Takes every view as given, with no lookup and no null check; titleText is the only named
     * view beyond the root.
     */
    public ListDialogBinding(RelativeLayout root, RelativeLayout c, RecyclerView d, TextView titleText, ImageView e, int kind) {
        this.root = root;
        this.c = c;
        this.d = d;
        this.titleText = titleText;
        this.e = e;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
