/*
 * Wraps a small included layout whose root and three children are found by id, with a kind number
 * recording which layout the binding came from. The two static factories differ only in the kind
 * and the three ids they pass to the shared private bind, which looks the ids up in order.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirafen.app.R;

/**
 * Binding of a small included layout: b_2 is its root, c, d and e its three children (the field
 * names are the ones the screens read). kind names the layout: 8 chat header row, 9 chat item
 * row, 10 empty state (bindEmptyState), 11 discover "no profiles", 12 menu row (bindMenuRow).
 */
public final class IncludedLayoutBinding implements ViewBinding {
    public final int kind;
    public final View b_2;
    public final View c;
    public final View d;
    public final View e;

    /**
     * Public so callers can build a binding from views they already hold; this path does no null
     * check.
     */
    public IncludedLayoutBinding(int kind, View root, View c, View d, View e) {
        this.kind = kind;
        this.b_2 = root;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    /**
     * Empty-state include: c is the action button, d the back icon, e the title.
     */
    public static IncludedLayoutBinding e(View view) {
        return bind(view, 10, R.id.emptyStateButton, R.id.emptyStateBack, R.id.emptyStateTitle);
    }

    /**
     * Menu row include: c is the icon, d the label, e the warning text.
     */
    public static IncludedLayoutBinding f(View view) {
        return bind(view, 12, R.id.menuIcon, R.id.menuLabel, R.id.menuWarning);
    }

    private static IncludedLayoutBinding bind(View view, int kind, int cId, int dId, int eId) {
        // missingId trails the lookup: it is set to each id just before that id is searched, so
        // when a search returns null it names the view that failed. For example, a missing d id
        // leaves missingId equal to dId.
        int missingId = cId;
        View c = ViewBindings.findChildViewById(view, cId);
        if (c != null) {
            missingId = dId;
            View d = ViewBindings.findChildViewById(view, dId);
            if (d != null) {
                missingId = eId;
                View e = ViewBindings.findChildViewById(view, eId);
                if (e != null) {
                    return new IncludedLayoutBinding(kind, view, c, d, e);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public View getRoot() {
        return b_2;
    }
}
